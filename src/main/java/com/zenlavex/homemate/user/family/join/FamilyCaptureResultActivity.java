/*
 * Shows a family decoded from a scanned code and lets the current user act on it. The family
 * arrives as the serializable extra "family_key". refreshViews picks one of three states. With no
 * creator, the user can claim the admin role. If the family is already among the user's own, the
 * user can enter it. Otherwise the user can request to join. A claim that succeeds moves on to
 * switchToFamily, which logs in again with the family id; onResult then makes that family current
 * and opens the main screen. onDestroy removes the login listener and stops both models.
 */
package com.zenlavex.homemate.user.family.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.JoinFamilyEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.JoinFamilyAsAdminModel;
import com.zenlavex.homemate.model.family.JoinFamilyModel;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.List;

//邀请成员--二维码解析--加入/进入家庭
public class FamilyCaptureResultActivity extends BaseActivity implements LoginListener {

    private ImageView iconView;
    private TextView enterButton;
    private TextView nameView;
    private TextView accountView;
    /**
     * Starts as the admin state; refreshViews always overwrites it before the button can be
     * clicked.
     */
    private int joinState = stateAdmin;
    private static final int stateAdmin = 1;
    private static final int stateMember = 2;
    private static final int stateEntered = 3;
    /**
     * Both models are created on first use and then reused, so their callbacks are only installed
     * once.
     */
    private JoinFamilyAsAdminModel switchListener;
    private JoinFamilyModel joinListener;
    private String familyId;
    private Family family;
    private LoginManager loginManager;
    private LoginParam loginParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_captureresult);
        // A missing family or an empty family id ends the screen at once; the return keeps
        // bindViews and refreshViews from running without data.
        family = (Family) getIntent().getSerializableExtra("family_key");
        Logger2.familyLogger().d(family);
        if (family == null || StringUtil.isEmpty(family.getFamilyId())) {
            finish();
            return;
        }
        // The loader is initialised before refreshViews asks it to display the family icon.
        ImageLoader.getInstance().init(ViHomeProApp.getSharedContext());
        familyId = family.getFamilyId();
        bindViews();
        refreshViews();
    }

    private void bindViews() {
        iconView = (ImageView) findViewById(R.id.info_family_icon);
        enterButton = (TextView) findViewById(R.id.enter_family);
        nameView = (TextView) findViewById(R.id.family_showname);
        accountView = (TextView) findViewById(R.id.family_showaccount);
        enterButton.setOnClickListener(this);
    }

    private void refreshViews() {
        ImageLoader.getInstance().displayImage(family.getPic(), iconView, R.drawable.icon_house_big);
        nameView.setText(family.getFamilyName());
        // With no creator the button offers to claim admin and the account line shows the no-admin
        // text; the early return skips the membership scan and the account masking.
        if (StringUtil.isEmpty(family.getCreator())) {//没有管理员(游客)，占领权限
            joinState = stateAdmin;
            enterButton.setText(getResources().getString(R.string.join_admin));
            accountView.setText(getResources().getString(R.string.no_admin));
            return;
        }
        // Membership is found by matching familyId against the families stored for the current
        // user; null entries are skipped and the loop stops at the first match.
        List<Family> listFamily = FamilyDao.getInstance().listByUserId(UserAccountStore.getCurrentUserId(this));
        boolean exist = false;
        if (listFamily != null && listFamily.size() > 0) {
            for (Family fy : listFamily) {
                if (fy != null && fy.getFamilyId().equals(familyId)) {//已加入成员/管理员列表
                    exist = true;
                    break;
                }
            }
        }
        if (exist) {
            joinState = stateEntered;
            enterButton.setText(getResources().getString(R.string.join_enter_family));
        } else {
            joinState = stateMember;
            enterButton.setText(getResources().getString(R.string.join_member));
        }
        // The account shown falls back from phone to email to user name, taking the first one that
        // is not empty.
        String account = family.getPhone();
        if (StringUtil.isEmpty(account)) {
            account = family.getEmail();
        }
        if (StringUtil.isEmpty(account)) {
            account = family.getUserName();
        }
        // Phone numbers and emails are masked before display; any other value is shown as it is.
        if (StringUtil.isPhoneNumber(account)) {
            accountView.setText(StringUtil.maskPhone(account));
        } else if (StringUtil.isEmail(account)) {
            accountView.setText(StringUtil.maskEmail(account));
        } else {
            accountView.setText(account);
        }
    }

    public void showJoinSuccessDialog() {
        CustomizeDialog alertDialog = new CustomizeDialog(this);
        // Pressing the dialog's single button closes both the dialog and this screen.
        alertDialog.showSingleBtnDialog(getString(R.string.join_family_request_success_tip), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                alertDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.enter_family:
                // Repeated taps within the fast-click window are dropped, so a second request
                // can't start while the first is pending.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (joinState == stateAdmin) {
                    showDialogNow();
                    applyForFamily(familyId);//以管理员身份加入家庭
                } else if (joinState == stateMember) {
                    showDialogNow();
                    joinFamily(familyId);//加入家庭
                } else if (joinState == stateEntered) {
                    // If the family is already current, the main screen opens without a new login;
                    // otherwise a login into that family is needed.
                    if (familyId.equals(FamilyManager.getCurrentFamilyId())) {
                        startMainActivity();
                    } else {
                        showDialogNow();
                        switchToFamily(familyId);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Logs in again with the last login user name and its stored MD5 password, with familyId set
     * so that the server session opens in that family. The listener is added before login so the
     * result reaches onResult.
     */
    public void switchToFamily(String familyId) {
        loginManager = LoginManager.getInstance(mContext);
        String username = UserAccountStore.getLastLoginUserName(mContext);
        String password = UserAccountStore.getMd5Password(mContext, username);
        loginParam = LoginParam.getLoginServerParam(username, password, "");
        //设置要进入的家庭
        loginParam.familyId = familyId;
        loginManager.addLoginListener(this);
        //结果回调走onResult(int result)
        loginManager.login(loginParam);
    }

    public void joinFamily(String familyId) {
        if (joinListener == null) {
            joinListener = new JoinFamilyModel() {

                @Override
                public void handleResult(BaseEvent result) {
                    if (result != null) {
                        JoinFamilyEvent event = (JoinFamilyEvent) result;
                        if (event.isSuccess()) {//申请成功
                            dismissDialog();
                            showJoinSuccessDialog();
                        } else {
                            dismissDialog();
                            ToastUtil.showErrorCode(result.getResult());
                        }
                    }
                }
            };
        }
        String userId = UserAccountStore.getCurrentUserId(this);
        joinListener.joinFamily(userId, familyId);
    }

    /**
     * Claims the admin role; on success it chains straight into switchToFamily for the same id, so
     * a claim always ends in a login into that family.
     */
    public void applyForFamily(final String applyFamilyId) {
        String applyUserId = UserAccountStore.getCurrentUserId(mAppContext);
        if (switchListener == null) {
            switchListener = new JoinFamilyAsAdminModel() {

                @Override
                public void handleResult(BaseEvent result) {
                    if (result != null) {
                        if (result.isSuccess()) {
                            showDialogNow();
                            switchToFamily(applyFamilyId);
                        } else {
                            ToastUtil.showErrorCode(result.getResult());
                        }
                    }
                    // Runs on every path, including a null result.
                    dismissDialog();
                }
            };
        }
        switchListener.joinFamilyAsAdmin(applyUserId, applyFamilyId);
    }

    @Override
    protected void onDestroy() {
        // Stops any pending claim or join request, removes this activity as a login listener, and
        // tells both models to stop processing results.
        super.onDestroy();
        stopRequest(switchListener, joinListener);
        LoginManager.getInstance(mAppContext).removeLoginListener(this);
        if (joinListener != null) {
            joinListener.stopProcessResult();
        }
        if (switchListener != null) {
            switchListener.stopProcessResult();
        }
    }

    // 登录后回调
    @Override
    public void onResult(int result) {
        // The listener is removed before the result is checked, so later logins by other screens
        // don't call back into this one.
        dismissDialog();
        if (loginManager != null) {
            loginManager.removeLoginListener(this);
        }
        // A failed login shows its error and stays on this screen; the current family is kept.
        if (result != 0) {
            ToastUtil.showErrorCode(result);
            return;
        }
        // onCreate guarantees that familyId is non-empty, so a successful login always makes this
        // family current.
        if (!StringUtil.isEmpty(familyId)) {
            FamilyManager.setCurrentFamilyId(familyId);
        }
        EventBus.getDefault().post(new HomeViewRefreshEvent(2));
        Intent intent = new Intent(this, MainActivity.class);
        // This extra marks the launch as a family switch; startMainActivity leaves it out.
        intent.putExtra("is_switch_family", true);
        intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
        startActivity(intent);
        // 指定销毁其他Activity
        ActivityStackManager.getInstance().finishOtherActivitiesByName(MainActivity.class.getName());
    }

    /**
     * 启动主界面
     */
    @Override
    public void startMainActivity() {
        // Opens the main screen on its home tab without logging in, changing the current family or
        // posting a refresh event; it is used when the family is already current.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
        startActivity(intent);
        // 指定销毁其他Activity
        ActivityStackManager.getInstance().finishOtherActivitiesByName(MainActivity.class.getName());
    }

}
