/*
 * Builds the view once and keeps it in contentView, so a return to this fragment shows the form as
 * left. AuthLockHelper holds the authorisation being built and knows the lock's kind; the fragment
 * passes it the user's choices (use count, minutes, start and end) and redraws the choice rows
 * from helper.getUnLock through showUnlock. The helper answers through AuthLockCallback with the
 * recent family users, a picked contact, the prefilled request and the outcome; onAuthFailure also
 * carries success, with code 0. Contacts are chosen with ACTION_PICK and the result is handed to
 * the helper to read.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Authorises someone to open the lock with a temporary password: the visitor's name and phone
 * (typed, picked from the contacts or from the recent visitors), single or unlimited use, and how
 * long it is valid (minutes from now, or a start and an end). AuthLockHelper builds and sends the
 * authorisation; on success the authorisation page (AuthInfoFragment) opens in place of this one.
 * Arguments: "device", optional "authType".
 */
public class AuthLockFragment extends NewBaseFragment implements AuthLockContract.AuthLockCallback {

    /**
     * Matched in onActivityResult to tell the contact pick from other results.
     */
    private static final int REQUEST_CONTACT = 1;
    /**
     * The validity choices, in minutes.
     */
    private static final int[] VALIDITY_MINUTES = {10, 30, 60, 120, 24 * 60};

    @BindView(R.id.ll_content)
    LinearLayout mContentLayout;
    @BindView(R.id.ll_name)
    LinearLayout mNameLayout;
    @BindView(R.id.et_name)
    EditTextWithCompound mNameEditText;
    @BindView(R.id.ll_phone)
    LinearLayout mPhoneLayout;
    @BindView(R.id.phoneEditText)
    EditTextWithCompound mPhoneEditText;
    @BindView(R.id.iv_lock_userMember_icon)
    ImageView mPhoneImage;
    @BindView(R.id.tv_phone_name)
    TextView mPhoneNameTextView;
    @BindView(R.id.textTip)
    TextView mPhoneTipText;
    @BindView(R.id.ll_auth_mode)
    LinearLayout mAuthModeLayou;
    @BindView(R.id.ll_sub_auth_mode)
    LinearLayout mAuthModeSubLayou;
    @BindView(R.id.tv_auth_mode)
    TextView mAuthModeTextView;
    @BindView(R.id.ll_auth_validity)
    LinearLayout mAuthValidityLayout;
    @BindView(R.id.ll_sub_auth_validity)
    LinearLayout mAuthValiditySubLayout;
    @BindView(R.id.tv_auth_validity)
    TextView mAuthValidityTextView;
    @BindView(R.id.btnAuth)
    Button mAuthBtn;
    @BindView(R.id.lockTipView)
    View mRecentUserView;
    @BindView(R.id.tv_recent_user1)
    TextView mRecentUser1;
    @BindView(R.id.tv_recent_user2)
    TextView mRecentUser2;
    @BindView(R.id.tv_recent_user3)
    TextView mRecentUser3;
    @BindView(R.id.tv_generate_random_pwd)
    TextView tvGenerateRandomPwd;
    @BindView(R.id.ll_generate_random_pwd)
    LinearLayout llGenerateRandomPwd;
    @BindView(R.id.et_generate_random_pwd)
    EditText etGenerateRandomPwd;
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.tv_auth_start_time)
    TextView tvAuthStartTime;
    @BindView(R.id.ll_auth_start_time)
    LinearLayout llAuthStartTime;
    @BindView(R.id.tv_auth_end_time)
    TextView tvAuthEndTime;
    @BindView(R.id.ll_auth_end_time)
    LinearLayout llAuthEndTime;
    @BindView(R.id.tv_auth_repet)
    TextView tvAuthRepet;
    @BindView(R.id.ll_sub_auth_repet)
    LinearLayout llSubAuthRepet;
    @BindView(R.id.ll_auth_repet)
    LinearLayout llAuthRepet;
    @BindView(R.id.btn_unlock_notice_switch)
    SwitchButton btn_unlock_notice_switch;

    /**
     * Created in initView, so it is null until the first createContentView.
     */
    private AuthLockHelper helper;
    /**
     * Recent visitors, name to phone; recentNames keeps the map's key order so the three recent
     * buttons can be filled and tapped by index.
     */
    private final Map<String, String> recentUsers = new HashMap<>();
    private final List<String> recentNames = new ArrayList<>();
    /**
     * Set only when onAuthFailure gets code 0.
     */
    private boolean resultOk;

    @Override
    protected View createContentView() {
        // Inflating and binding happen only on the first call; later calls return the same view.
        if (contentView == null) {
            View layout = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_auth_lock, null);
            ButterKnife.bind(this, layout);
            // initLock shows the authorisation at once, which needs the view in place.
            contentView = layout;
            initView();
            return layout;
        }
        return contentView;
    }

    private void initView() {
        Bundle arguments = getArguments();
        Device device = (Device) arguments.getSerializable("device");
        // 0 when the argument is missing.
        int authType = arguments.getInt("authType", 0);
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
        // The fragment is the helper's callback, so the helper's answers arrive in the on...
        // methods below.
        helper = new AuthLockHelper(getBaseActivity(), authType, device, this);
        // buildUnLock sends the typed password only for a secure lock; others get theirs from the cloud.
        llGenerateRandomPwd.setVisibility(helper.getIsSecure() ? View.VISIBLE : View.GONE);
        // Can call back at once, through onBleAuthRequest and onUsersLoaded, which write to the
        // bound views.
        helper.initLock();
    }

    /**
     * True once the authorisation has been given on this page, so the lock password need not be
     * asked again.
     */
    public boolean isResultOk() {
        return resultOk;
    }

    @OnClick({R.id.ll_content, R.id.iv_lock_userMember_icon, R.id.ll_sub_auth_mode, R.id.tv_auth_mode,
            R.id.ll_sub_auth_validity, R.id.tv_auth_validity, R.id.btnAuth, R.id.tv_recent_user1,
            R.id.tv_recent_user2, R.id.tv_recent_user3, R.id.tv_generate_random_pwd, R.id.tv_auth_start_time,
            R.id.ll_auth_start_time, R.id.tv_auth_end_time, R.id.ll_auth_end_time, R.id.tv_auth_repet,
            R.id.ll_auth_repet})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_lock_userMember_icon:
                // The picked contact comes back to onActivityResult under REQUEST_CONTACT.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CONTACT);
                break;
            case R.id.ll_sub_auth_mode:
            case R.id.tv_auth_mode:
                // Single use (1) and unlimited use (0) alternate.
                helper.setNumber(helper.getUnLock().getNumber() == 1 ? 0 : 1);
                // Redraws so the mode text follows the new number.
                showUnlock(helper.getUnLock());
                break;
            case R.id.ll_sub_auth_validity:
            case R.id.tv_auth_validity:
                chooseValidity();
                break;
            case R.id.btnAuth:
                startAuth();
                break;
            case R.id.tv_recent_user1:
                // Indexes 0 to 2 match the three recent buttons; an index beyond the loaded names
                // does nothing.
                fillRecentUser(0);
                break;
            case R.id.tv_recent_user2:
                fillRecentUser(1);
                break;
            case R.id.tv_recent_user3:
                fillRecentUser(2);
                break;
            case R.id.tv_generate_random_pwd:
                // Fills the field with a random number, which the user may still edit.
                etGenerateRandomPwd.setText(LockAuthTextUtil.generateRandomNumber());
                break;
            case R.id.tv_auth_start_time:
            case R.id.ll_auth_start_time:
                pickDateTime(true);
                break;
            case R.id.tv_auth_end_time:
            case R.id.ll_auth_end_time:
                pickDateTime(false);
                break;
            case R.id.tv_auth_repet:
            case R.id.ll_auth_repet:
                // The repeat row opens and closes its sub-row on each tap.
                llSubAuthRepet.setVisibility(llSubAuthRepet.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void startAuth() {
        // When the helper says no authorisation can be given, error 500 is shown and nothing is
        // sent or shown as loading.
        if (!helper.canAuth()) {
            ToastUtil.showErrorCode(500);
            return;
        }
        String name = mNameEditText.getText().toString().trim();
        String phone = mPhoneEditText.getText().toString().trim();
        String password = etGenerateRandomPwd.getText().toString().trim();
        // The progress stays until onAuthFailure cancels it.
        navigationBar.showLoadProgressBar();
        helper.onAuthStart();
        // The built authorisation is passed straight to the helper as a successful result, and the
        // outcome returns through onAuthFailure.
        BleLockAuthUnLock unLock = helper.buildUnLock(name, phone, password);
        helper.onBleAuthResult(unLock, true);
    }

    private void chooseValidity() {
        // One label per choice, in the same order: the last reads "1440" plus the minute text.
        String[] items = new String[VALIDITY_MINUTES.length];
        for (int i = 0; i < VALIDITY_MINUTES.length; i++) {
            items[i] = VALIDITY_MINUTES[i] + " " + getString(R.string.time_minute);
        }
        new AlertDialog.Builder(getBaseActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the same array, so the third item sets 60 minutes.
                        helper.setTempEffectMinutes(VALIDITY_MINUTES[which]);
                        showUnlock(helper.getUnLock());
                    }
                }).show();
    }

    private void pickDateTime(final boolean start) {
        // Both pickers open at the current date and time.
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(getBaseActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only the date is set here; the time is set in the picker that opens next, with
                // seconds zeroed.
                calendar.set(year, month, dayOfMonth);
                // The last argument opens a 24-hour picker.
                new TimePickerDialog(getBaseActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, 0);
                        // start picks which end of the validity window the moment sets.
                        if (start) {
                            helper.setStartTime(calendar.getTimeInMillis());
                        } else {
                            helper.setEndTime(calendar.getTimeInMillis());
                        }
                        showUnlock(helper.getUnLock());
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void fillRecentUser(int index) {
        // Guards taps on a button whose name list has fewer entries.
        if (index < recentNames.size()) {
            String name = recentNames.get(index);
            mNameEditText.setText(name);
            mPhoneEditText.setText(recentUsers.get(name));
        }
    }

    private void showUnlock(BleLockAuthUnLock unLock) {
        // Nothing is drawn for a missing authorisation or once the view is gone.
        if (unLock == null || !isViewAttached()) {
            return;
        }
        // 1 is single use; any other number reads as unlimited.
        mAuthModeTextView.setText(getString(unLock.getNumber() == 1
                ? R.string.auth_lock_type_once_effective : R.string.auth_lock_type_many_times_effective));
        // The use text (how often the password repeats) is only kept by autonomous and secure locks;
        // the others are valid for their effect time, in minutes.
        mAuthValidityTextView.setText(helper.getIsAutonomous() || helper.getIsSecure() ? helper.getTempPwdTip()
                : unLock.getEffectTime() + " " + getString(R.string.time_minute));
        // The start and end texts come from the helper, not straight from the picked times.
        tvAuthStartTime.setText(helper.getTempPwdTitle());
        tvAuthEndTime.setText(helper.getTempPwdContent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick with data goes to the helper, which reports the contact back
        // through onPasswordGenerated.
        if (requestCode == REQUEST_CONTACT && resultCode == Activity.RESULT_OK && data != null) {
            helper.pickContact(data);
        }
    }

    @Override
    public void onAuthFailure(int errorCode, AuthUnlockData request, BaseBo response) {
        // A result arriving after the view is gone is dropped, progress and toast included.
        if (!isViewAttached()) {
            return;
        }
        navigationBar.cancelLoadProgressBar();
        // 0 is the completion signal: the authorisation is given.
        if (errorCode == 0) {
            // Set before moving on, so the next page knows the authorisation was just given here.
            resultOk = true;
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", (Device) getArguments().getSerializable("device"));
            bundle.putSerializable("authUnlockData", request);
            // The kind of response picks the key: a DoorUserData goes under "doorUserData",
            // anything else under "ble_door_user".
            if (response instanceof DoorUserData) {
                bundle.putSerializable("doorUserData", response);
            } else {
                bundle.putSerializable("ble_door_user", response);
            }
            // The key is spelled as the authorisation page reads it.
            bundle.putString("intentSourcce", AuthLockFragment.class.getName());
            AuthInfoFragment fragment = new AuthInfoFragment();
            fragment.setArguments(bundle);
            startFragment(fragment);
        } else {
            Logger2.getCommLogger().logWarn("auth lock failed:" + errorCode);
            // Any non-zero code leaves the form as filled for another try.
            ToastUtil.showErrorCode(errorCode);
        }
    }

    @Override
    public void onBleAuthRequest(BleLockAuthUnLock bleLockAuthUnLock) {
        // A prefilled name only goes into an empty field, so a typed name is kept.
        if (bleLockAuthUnLock != null && TextUtils.isEmpty(mNameEditText.getText())) {
            mNameEditText.setText(bleLockAuthUnLock.getUserName());
        }
        showUnlock(bleLockAuthUnLock);
    }

    @Override
    public void onUsersLoaded(Map<String, String> allFamilyUser) {
        // Cleared on each call, so a later load replaces the earlier list.
        recentUsers.clear();
        recentNames.clear();
        if (allFamilyUser != null) {
            recentUsers.putAll(allFamilyUser);
            recentNames.addAll(allFamilyUser.keySet());
        }
        // At most three names show: with five users the first three in map order fill the buttons;
        // with one user the second and third are hidden.
        TextView[] views = {mRecentUser1, mRecentUser2, mRecentUser3};
        for (int i = 0; i < views.length; i++) {
            if (i < recentNames.size()) {
                views[i].setText(recentNames.get(i));
                views[i].setVisibility(View.VISIBLE);
            } else {
                views[i].setVisibility(View.GONE);
            }
        }
        // The whole recent row hides when there are no users.
        mRecentUserView.setVisibility(recentNames.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPasswordGenerated(String username, String password) {
        // AuthLockHelper hands over the picked contact: its phone, then its name.
        if (!TextUtils.isEmpty(username)) {
            // Empty values leave the field as the user typed it.
            mPhoneEditText.setText(username);
        }
        if (!TextUtils.isEmpty(password)) {
            mNameEditText.setText(password);
        }
    }
}
