/*
 * Shows one authorised smart-lock unlock code: its digits, validity text, visitor, phone,
 * authoriser, creation time, countdown and an unlock-notice switch. The fragment implements the
 * view side of AuthLockContract, and the AuthLockPresenter created in initView calls back into
 * onUnlockAuthResult, setUserEnabled, showRecentUser, showNoticeSwitch, showTipText and
 * showErrorCode. Table-change events reach onViewEvent, which tells the presenter to reload or
 * refreshes the switch. Back, the bar's left button, a countdown of zero, an open-success dialog
 * and several results all leave through navigateToTemporaryPassword, which picks the next screen
 * from the device type.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.BleTemporaryPasswordFragment;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.H1TemporaryPasswordFragment;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AuthUnlockUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 类描述：智能门锁密码信息
 */

public class AuthInfoFragment extends NewBaseFragment implements AuthLockContract.AuthLockView {
    @BindView(R.id.ll_content_parent)
    LinearLayout mContentLayout;
    /**
     * Each of the six code views holds one character of the authorised unlock ID, filled in order
     * by setUserEnabled.
     */
    @BindView(R.id.tv_code1)
    TextView mAuthCode1TextView;
    @BindView(R.id.tv_code2)
    TextView mAuthCode2TextView;
    @BindView(R.id.tv_code3)
    TextView mAuthCode3TextView;
    @BindView(R.id.tv_code4)
    TextView mAuthCode4TextView;
    @BindView(R.id.tv_code5)
    TextView mAuthCode5TextView;
    @BindView(R.id.tv_code6)
    TextView mAuthCode6TextView;
    @BindView(R.id.tv_auth_tip)
    TextView mAuthTipTextView;
    @BindView(R.id.tv_visitor)
    TextView mAuthVisitorTextView;
    @BindView(R.id.tv_phone)
    TextView mAuthPhoneTextView;
    @BindView(R.id.tv_author)
    TextView mAuthorTextView;
    @BindView(R.id.tv_auth_time)
    TextView mAuthTimeTextView;
    @BindView(R.id.tv_countdown)
    TextView mAuthCountdown;
    @BindView(R.id.tv_copy_code)
    TextView mCopyCodeTextView;
    @BindView(R.id.view)
    View mMiddleView;
    @BindView(R.id.ll_phone)
    LinearLayout mPhoneLayout;
    @BindView(R.id.ll_authorizer)
    LinearLayout mAuthorizerLayout;
    @BindView(R.id.line_phone)
    LineView mPhoneLine;
    @BindView(R.id.line_author)
    LineView mAuthorLine;
    @BindView(R.id.view_padding_bottom)
    View mPaddingBottomView;
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.tv_delete_code)
    TextView tvDeleteCode;
    @BindView(R.id.line_auth_time)
    LineView lineAuthTime;
    @BindView(R.id.btn_unlock_notice)
    SwitchButton btn_unlock_notice;
    /**
     * tv_code_star and view_code_star are shown only for Wi-Fi module devices, matching the "*"
     * prefix added when the code is copied.
     */
    @BindView(R.id.tv_code_star)
    TextView tv_code_star;
    @BindView(R.id.view_code_star)
    View view_code_star;

    /**
     * Assigned only when createContentView rebinds an existing content view.
     */
    Unbinder unbinder;

    /**
     * Created lazily on the first delete click and reused after that, so its title is set only
     * once.
     */
    private CustomizeDialog deleteDialog;

    /**
     * Created in initView, so it is null until the content view is first built.
     */
    private AuthLockPresenter presenter;

    @Override
    protected View createContentView() {
        // The first call inflates the layout, binds it and runs initView (which starts the
        // presenter). Later calls only rebind to the view kept in contentView, so the presenter is
        // not started again.
        if (contentView == null) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_auth_info, null);
            ButterKnife.bind(this, layout);
            initView();
            return layout;
        } else {
            unbinder = ButterKnife.bind(this, contentView);
        }
        return contentView;
    }

    private void initView() {
        presenter = new AuthLockPresenter(getBaseActivity(), this, getArguments());
        presenter.start();
        // Posted so the height is read after the first layout pass. Until then getHeight would
        // return 0.
        mContentLayout.post(new Runnable() {
            @Override
            public void run() {
                int contentHeight = mContentLayout.getHeight();
                int titleBarHeight = (int) getBaseActivity().getResources().getDimension(R.dimen.bar_height);
                int[] screenSize = DeviceUtils3.getScreenSize(getBaseActivity());
                int screenHeight = screenSize[1];
                // Example: a 1920 px screen with a 60 px status bar and a 144 px title bar gives
                // 1716. A content height of 1500 then gets a 216 px bottom spacer, so the page
                // fills the screen.
                int phoneContentH = screenHeight - StatusBarHelper.getStatusBarHeight(getBaseActivity()) - titleBarHeight;

                Logger2.getCommLogger().logDebug("phoneContentH:" + phoneContentH + ",contentHeight:" + contentHeight);
                if (contentHeight < phoneContentH) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, phoneContentH - contentHeight);
                    mPaddingBottomView.setLayoutParams(layoutParams);
                } else {
                    int defHeight = (int) getBaseActivity().getResources().getDimension(R.dimen.height_30dp);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, defHeight);
                    mPaddingBottomView.setLayoutParams(layoutParams);
                }
            }
        });
        btn_unlock_notice.setOnSwitchButtonOnOffListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean isLeftOn) {
                // The progress bar stays up until showErrorCode cancels it, after the presenter
                // reports the push-setting result.
                navigationBar.showLoadProgressBar();
                presenter.setPushEnabled(isLeftOn);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.hideLoading();
    }

    @OnClick({R.id.tv_copy_code, R.id.tv_delete_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_copy_code:
                String showPswd = presenter.getSavedPassword();
                // Wi-Fi module devices have the copied password prefixed with "*", as shown by
                // tv_code_star.
                if (DeviceTypeHelper.getInstance().isWifiModuleDevice(presenter.getDevice())) {
                    showPswd = "*" + showPswd;
                }
                ClipboardManager clipboardManager = (ClipboardManager) getBaseActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData copyPswd = ClipData.newPlainText(getString(R.string.smart_lock_get_pass), showPswd);
                clipboardManager.setPrimaryClip(copyPswd);
                ToastUtil.showToastResId(R.string.copy_success);
                break;
            case R.id.tv_delete_code:
                if (deleteDialog == null) {
                    deleteDialog = new CustomizeDialog(getBaseActivity());
                    deleteDialog.setDialogTitleText(getString(R.string.smart_lock_delete_pass));
                }
                // The first button slot is null, so it has no click handler. Only the second
                // (delete) button dismisses the dialog and starts the loading state through the
                // presenter.
                deleteDialog.showTwoBtnCustomDialog(getString(R.string.lock_auth_delete_code_content), getString(R.string.delete), new OnBtnClickL[]{null
                        , new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                deleteDialog.dismiss();
                                navigationBar.showLoadProgressBar();
                                presenter.showLoading();
                            }
                        }});
                break;
            default:
                break;
        }
    }


    @OnLongClick(R.id.tv_code1)
    public boolean onViewLongClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_code1:
                AuthUnlockData authUnlockData = presenter.getAuthUnlockData();
                if (authUnlockData!=null){
                    // Long-pressing the first digit shows the numeric authorised ID in a toast.
                    // Returning false leaves the long press unconsumed.
                    ToastUtil.showToast(authUnlockData.getAuthorizedId()+"");
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void setUserEnabled(String authorizedUnlockID, boolean enabled) {
        mMiddleView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        mCopyCodeTextView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (DeviceTypeHelper.getInstance().isWifiModuleDevice(presenter.getDevice())) {
            tv_code_star.setVisibility(View.VISIBLE);
            view_code_star.setVisibility(View.VISIBLE);
        } else {
            tv_code_star.setVisibility(View.GONE);
            view_code_star.setVisibility(View.GONE);
        }

        // Fills at most six digit views. Characters past the sixth are ignored, an empty ID sets
        // none, and views past a shorter ID keep their previous text.
        int length = authorizedUnlockID.length();
        if (length >= 1) {
            mAuthCode1TextView.setText(authorizedUnlockID.substring(0, 1));
            if (length >= 2) {
                mAuthCode2TextView.setText(authorizedUnlockID.substring(1, 2));
                if (length >= 3) {
                    mAuthCode3TextView.setText(authorizedUnlockID.substring(2, 3));
                    if (length >= 4) {
                        mAuthCode4TextView.setText(authorizedUnlockID.substring(3, 4));
                        if (length >= 5) {
                            mAuthCode5TextView.setText(authorizedUnlockID.substring(4, 5));
                            if (length >= 6) {
                                mAuthCode6TextView.setText(authorizedUnlockID.substring(5, 6));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits a minute count into days, hours and minutes and returns "" for zero or negative
     * input. Example: 1500 gives day 1, hour 25 − 24 = 1, minute 0, so the result is one day and
     * one hour. 90 gives 1 hour 30 minutes.
     */
    private String formatDuration(int min) {
        if (min <= 0) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();

        int day = min / 60 / 24;
        int hour = min / 60 - day * 24;
        int minute = min % 60;


        // Exactly 1440 minutes is shown as 24 hours rather than one day.
        if (day == 1 && hour == 0 && minute == 0) {
            day = 0;
            hour = 24;
        }

        if (day > 0) {
            buffer.append(day + context.getResources().getString(R.string.day_another_name));
        }
        if (hour > 0) {
            buffer.append(hour + context.getResources().getString(R.string.time_hours));
        }

        if (minute > 0) {
            buffer.append(minute + context.getResources().getString(R.string.time_minutes));
        }
        return buffer.toString();
    }

    @Override
    public void onUnlockAuthResult(AuthUnlockData authUnlockData, BaseBo doorUser) {

        Logger2.getCommLogger().logDebug("authUnlockData:" + authUnlockData);
        Logger2.getCommLogger().logDebug("baseBo:" + doorUser);
        // A null result leaves every field as it was.
        if (authUnlockData == null) {
            return;
        }

        // Number 1 marks a once-only code. Any other value is shown as usable many times.
        String use = context.getString(authUnlockData.getNumber() == 1 ? R.string.auth_lock_type_once_effective : R.string.auth_lock_type_many_times_effective);
        Device mDevice = DeviceDao.getInstance().getDeviceById(authUnlockData.getDeviceId());
        String tip;
        // Type-130 locks hide the countdown and set the title by password kind. A periodic
        // password shows its start ~ end range, and any other password shows its valid period.
        if (DeviceTypeHelper.isType130Device(mDevice)) {
            mAuthCountdown.setVisibility(View.GONE);

            String result = LockAuthTextUtil.getAuthPwdUseText(context, authUnlockData);
            String titleStr;
            if (AuthUnlockUtil.isPeriodicPwd(authUnlockData)) {
                //周期性密码
                String time = LockAuthTextUtil.formatAuthStartTime(context, authUnlockData) + " ~ " + LockAuthTextUtil.formatAuthEndTime(context, authUnlockData);
                tip = String.format(context.getString(R.string.lock_auth_expiration_date_tip), result, time);
                titleStr = getResources().getString(R.string.lock_period_password);
            } else {
                //定制密码
                String validPeriod = LockAuthTextUtil.formatAuthValidPeriod(authUnlockData);
                tip = String.format(context.getString(R.string.lock_auth_expiration_date_tip), validPeriod, use);
                titleStr = getResources().getString(R.string.lock_custom_password);
            }
            navigationBar.setCenterTitleText(titleStr);
        } else {
            // Expiry is start time in seconds plus duration in minutes, both converted to
            // milliseconds. Example: startTime 1000 and time 30 give 1,000,000 + 1,800,000 =
            // 2,800,000 ms.
            String lefTime = TimeUtil.formatTime((authUnlockData.getStartTime() * 1000L + authUnlockData.getTime() * 60L * 1000L));
            tip = String.format(context.getString(R.string.lock_auth_result_9113_tip), lefTime, use);
        }
        mAuthTipTextView.setText(tip);

        String phone = authUnlockData.getPhone();
        // Both the phone row and its divider are hidden unless the stored value passes the
        // phone-number check.
        if (!StringUtil.isPhoneNumber(phone)) {
            mPhoneLayout.setVisibility(View.GONE);
            mPhoneLine.setVisibility(View.GONE);
        } else {
            phone = StringUtil.formatPhone(phone);
            mPhoneLine.setVisibility(View.VISIBLE);
            mPhoneLayout.setVisibility(View.VISIBLE);
            mAuthPhoneTextView.setText(phone);
        }

        // A DoorUserData name falls back to the phone and then to "". Any other non-null BaseBo is
        // cast to DoorUserBind, so only these two types are expected here.
        if (doorUser != null) {
            if (doorUser instanceof DoorUserData) {
                String name = ((DoorUserData) doorUser).getName();
                if (TextUtils.isEmpty(name)) {
                    if (!TextUtils.isEmpty(authUnlockData.getPhone())) {
                        name = authUnlockData.getPhone();
                    } else {
                        name = "";
                    }
                }
                mAuthVisitorTextView.setText(name);
            } else {
                DoorUserBind bindDoorUser = (DoorUserBind) doorUser;
                mAuthVisitorTextView.setText(bindDoorUser.getName());
            }
            mAuthorizerLayout.setVisibility(View.VISIBLE);
            mAuthorLine.setVisibility(View.VISIBLE);
            mAuthorTextView.setText(authUnlockData.getAuthorizer());
        } else {
            Logger2.getCommLogger().logWarn("doorUser is null.");
            mAuthorizerLayout.setVisibility(View.GONE);
            mAuthorLine.setVisibility(View.GONE);
        }
        // Periodic passwords on type-130 locks show createTime, which is used as milliseconds
        // already. All other cases show startTime converted from seconds.
        if (DeviceTypeHelper.isType130Device(mDevice) && AuthUnlockUtil.isPeriodicPwd(authUnlockData)) {
            mAuthTimeTextView.setText(DateUtil.formatDateMinute(authUnlockData.getCreateTime()));
        } else {
            mAuthTimeTextView.setText(DateUtil.formatDateMinute(authUnlockData.getStartTime() * 1000L));
        }
    }

    private void updateUnlockNotice(boolean isOn) {
        // Guarded because the presenter can report the setting before the view is ready or after
        // it is gone.
        if (isViewReady()) {
            btn_unlock_notice.setIsOn(isOn);
        }
    }


    @Override
    public void showRecentUser(int remainTime) {
        // formatRemainingSpan takes the seconds and puts "Remaining" before them itself
        mAuthCountdown.setText(LockAuthTextUtil.formatRemainingSpan(context, remainTime));
        // When the countdown reaches zero, the page moves on to the temporary-password screen.
        if (remainTime == 0) {
            navigateToTemporaryPassword();
        }

    }

    @Override
    public void onViewEvent(ViewEvent viewEvent) {
        super.onViewEvent(viewEvent);
        // Events that arrive while the view is not ready are dropped after the base class handles
        // them.
        if (!isViewReady()) {
            return;
        }
        List<String> tableNames = viewEvent.tableNames;
        if (CollectionUtils.isNotEmpty(tableNames)) {
            // Changes to any of the three authorisation tables ask the presenter to reload.
            // Because of the else-if, a messagePush change in the same event is not applied to the
            // switch.
            if (tableNames.contains("authorizedUnlock") || tableNames.contains("doorUser") || tableNames.contains("doorUserBind")) {
                if (presenter != null) {
                    presenter.hideLoading();
                }
            } else if (tableNames.contains("messagePush")) {
                // With no presenter the switch is shown as off.
                boolean isOn = presenter != null && presenter.isPushEnabled();
                updateUnlockNotice(isOn);
            }
        }
    }


    /**
     * Type-107 devices open BleTemporaryPasswordFragment and type-130 devices open
     * H1TemporaryPasswordFragment. Any other type just finishes the activity.
     */
    private void navigateToTemporaryPassword() {
        if (getBaseActivity() != null) {
            if (DeviceTypeHelper.isType107Device(presenter.getDevice())) {
                //跳转至临时密码获取
                getBaseActivity().startFragment(BleTemporaryPasswordFragment.class);
            } else if (DeviceTypeHelper.isType130Device(presenter.getDevice())) {
                getBaseActivity().startFragment(H1TemporaryPasswordFragment.class);
            } else {
                getBaseActivity().finish();
            }
        } else {
            Logger2.getCommLogger().logWarn("activity is null");
        }
    }

    @Override
    public void showTipText(int result) {
        hideLoading();
        // Results 0 and 26 lead to the temporary-password screen. 30 shows its error and then
        // finishes every activity except MainActivity, and any other code only shows its error.
        if (result != 0 && result != 26) {
            if (result == 30) {
                ToastUtil.showErrorCode(result);
                ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
            } else {
                ToastUtil.showErrorCode(result);
            }
        } else {
            navigateToTemporaryPassword();
        }
    }


    @Override
    public void onPayloadReceived(PayloadData payloadData) {
        // Uses the visitor name already on screen and falls back to the displayed phone text when
        // it is empty.
        String name = mAuthVisitorTextView.getText().toString();
        if (TextUtils.isEmpty(name)) {
            name = mAuthPhoneTextView.getText().toString();
        }
        showOpenSuccessDialog(name, payloadData.getCreateTime());
    }

    /**
     * 门锁开门成功
     */
    private void showOpenSuccessDialog(String name, long timeMillis) {
        CustomizeDialog dialog = new CustomizeDialog(context);
        dialog.setDialogTitleText(getString(R.string.lock_open_success));

        String format = getString(R.string.smart_lock_open_result_tip);
        // Only the hour and minute of the payload's creation time are shown in the message.
        String timeStr = TimeUtil.formatDateWithPattern(timeMillis, "HH:mm");
        String message = String.format(format, name, timeStr);
        dialog.showSingleBtnDialog(message, ButtonTextStyle.KNOW_BTN, new OnBtnClickL[]{
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // Acknowledging the dialog also leaves the page.
                        dialog.dismiss();
                        navigateToTemporaryPassword();
                    }
                }}
        );
    }

    @Override
    public void showRandomPwdDialog() {
        Logger2.getCommLogger().logWarn("Auth code disabled");
        // The page leaves at once, with no dialog shown.
        navigateToTemporaryPassword();
    }

    @Override
    public void showNoticeSwitch(boolean isOn) {
        updateUnlockNotice(isOn);
    }

    @Override
    public void showErrorCode(int result) {
        // Skipped when the view is not ready. Otherwise the progress bar started by the switch or
        // delete actions is cancelled, and a toast appears only for a non-zero result.
        if (!isViewReady()) {
            return;
        }
        navigationBar.cancelLoadProgressBar();
        if (result != 0) {
            ToastUtil.showErrorCode(result);
        }
    }

    /**
     * 重写fragment的回退事件
     */
    @Override
    public boolean interceptBackPressed() {
        // Returns true so the default back handling is skipped and navigation goes through the
        // same device-type routing.
        navigateToTemporaryPassword();
        return true;
    }


    @Override
    public void onBarLeftClick(View view) {
        navigateToTemporaryPassword();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
        // Releases the presenter's hold on this view after loading is hidden.
        presenter.finishView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
