/*
 * Drives the push-message dialogs for one activity: onShow picks a single-button dialog from the
 * message's info type and clears its system notification, and onConfirmClick acts when that button
 * is pressed. For type 36 the confirm path may call switchFamily, which saves the target family id
 * in a field, registers this object as a login listener and logs in again. onResult later reads
 * that saved id, removes the listener, and either refreshes the home view and lets the view
 * switch, or shows a failure toast and closes. The listener is removed on each result so later
 * logins do not reach this presenter.
 */
package com.zenlavex.homemate.common.infopush;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoPushPresenter2 implements PushDialogContract.Presenter, LoginListener {
    private PushDialogContract.View2 view;
    private BaseActivity activity;
    private Context context;
    private LoginManager loginManager;
    private LoginParam loginParam;
    private String familyId;

    protected void unregisterLoginListener() {
        LoginManager.getInstance(context).removeLoginListener(this);
    }

    public InfoPushPresenter2(BaseActivity activity, PushDialogContract.View2 view) {
        this.activity = activity;
        // The application context goes to the singleton managers, while the activity is kept for
        // string lookups and for starting activities.
        this.context = activity.getApplicationContext();
        this.view = view;
    }

    @Override
    public void onShow(InfoPushMsg msg) {
        if (msg == null) {
            Logger2.getCommLogger().logError("InfoPushMsg is null.");
            return;
        }
        int infoType = msg.getInfoType();

        // Only types 38, 36 and 32 show a dialog; any other type shows nothing, but its
        // notification is still cancelled below.
        switch (infoType) {
            case 38:
                view.showSingleButtonDialog(msg, activity.getString(R.string.confirm));
                break;
            case 36:
                view.showSingleButtonDialog(msg, activity.getString(R.string.confirm));
                break;
            case 32:
                view.showSingleButtonDialog(msg, activity.getString(R.string.got_it));
                break;
        }
        // A notify id of -1 skips cancelling; any other id removes the matching system
        // notification once the dialog has been handled here.
        if (msg.getNotifyId() != -1) {
            PushNotificationManager.getInstance(context).cancelNotification(msg.getNotifyId());
        }
    }

    @Override
    public void onConfirmClick(InfoPushMsg msg) {
        // Unlike onShow, this method has no null check, so msg must not be null.
        if (msg.getInfoType() == 38) {
            // When isSameFamily() is false nothing opens, and the dialog is just dismissed at the
            // end.
            if (msg.isSameFamily()) {
                Intent intent = new Intent(activity, MainActivity.class);
                // The extra names the fragment class that MainActivity should select.
                intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
                activity.startActivity(intent);
            }
        } else if (msg.getInfoType() == 36) {
            // A family switch is only considered when MainActivity is not on the stack; otherwise
            // family info is requested and the dialog closes.
            if (!ActivityStackManager.getInstance().hasActivityByName(MainActivity.class.getName())) {
                // Starts at 0, so missing, null or unparsable JSON never leads to switchFamily.
                int result = 0;
                try {
                    JSONObject jsonObject = new JSONObject(msg.getJsonData());
                    if (!jsonObject.isNull("result")) {
                        result = jsonObject.optInt("result");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }
                if (!StringUtil.isValidId(msg.getFamilyId())&&result == 1) {
                    switchFamily(msg.getFamilyId());
                    // Returns before dismissDialogs, so the dialog stays up while the login runs;
                    // onResult then tells the view how to close.
                    return;
                }
            } else {
                AppUtils.requestFamilyInfo(context);
            }
        }
        view.dismissDialogs();
    }

    /**
     * Shows loading and rebuilds login parameters from the last account name and its stored MD5
     * password, with the target family id attached. The id is also kept in a field for onResult.
     */
    public void switchFamily(String familyId) {
        view.showLoading(true);
        this.familyId = familyId;
        loginManager = LoginManager.getInstance(context);
        String account = UserAccountStore.getLastLoginUserName(context);
        loginParam = LoginParam.getLoginServerParam(account,
                UserAccountStore.getMd5Password(context, account), "");
        loginParam.familyId = familyId;
        // Registered before login() so a result cannot arrive while no listener is attached.
        loginManager.addLoginListener(this);
        loginManager.login(loginParam);
    }

    @Override
    public void onSkip(InfoPushMsg msg) {
        view.dismissDialogs();
    }

    @Override
    public void onResult(int userType) {
        // loginManager is still null if onResult arrives without switchFamily ever having run.
        if (loginManager != null) {
            loginManager.removeLoginListener(this);
        }
        view.showLoading(false);
        // userType 0 is the success path; any other value counts as a failed switch.
        if (userType == 0) {
            if (!StringUtil.isValidId(familyId)) {
                //切换家庭成功
                FamilyManager.setCurrentFamilyId(familyId);
            }
            // 发通知到main home更新列表
            EventBus.getDefault().post(new HomeViewRefreshEvent(2));
            view.switchFamilyAndOpen();
        } else {
            //切换失败
            ToastUtil.showToastResId(R.string.family_switch_failure);
            view.closeWithoutAction();
        }
    }

    /**
     * These contract callbacks do nothing for this presenter.
     */
    @Override
    public void onPositiveClick(InfoPushMsg msg) {

    }

    @Override
    public void onNegativeClick(InfoPushMsg msg) {

    }

    @Override
    public void onCancel(InfoPushMsg msg) {

    }


}
