/*
 * Routes incoming push messages for one host activity to the screens that show them. start
 * registers with PushNotificationManager and then drains InfoPushMsgCache. Each message is
 * dispatched straight to onPushMessage, or, when it belongs to another family, through a re-login
 * with that family id; the login outcome arrives in onResult, which opens the message's target
 * screen. Messages that arrive while the activity is not valid wait in pendingMsgs until
 * showPendingMessages launches them. switchingMsg links a login call to onResult, so it holds
 * whichever message started the most recent login, and stop clears the queue and unregisters.
 */
package com.zenlavex.homemate.common.infopush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.AuthErrorHelper;
import com.zenlavex.homemate.device.manage.SensorDialogActivity;
import com.zenlavex.homemate.message.InfoPushMsgCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InfoPushPresenter implements PushNotificationManager.PushMessageListener, InfoPushView, LoginListener {
    private BaseActivity activity;
    private Context context;
    private LoginManager loginManager;
    /**
     * Messages received while the activity could not show them; onPushMessage fills it, and
     * showPendingMessages or stop empties it.
     */
    private List<InfoPushMsg> pendingMsgs = new ArrayList<>();
    /**
     * The message whose family switch is in progress; onResult navigates to it when the login
     * succeeds.
     */
    private InfoPushMsg switchingMsg;

    public InfoPushPresenter(BaseActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    @Override
    public void start() {
        registerListener();

        // 处理未读消息
        flushCachedMessages();
    }

    /**
     * 处理之前未读的推送消息。
     */
    private void flushCachedMessages() {
        // Messages cached before this presenter was listening, keyed by string. The cache is
        // cleared only after every non-null entry has been dispatched, and it is left untouched
        // when it is null or empty.
        ConcurrentHashMap<String, InfoPushMsg> infoPushMsgs = InfoPushMsgCache.getInstance().getCache();
        Logger2.getCommLogger().logDebug((Object) ("infoPushMsgs:" + infoPushMsgs));
        if (infoPushMsgs != null && !infoPushMsgs.isEmpty()) {
            Set<Map.Entry<String, InfoPushMsg>> entries = infoPushMsgs.entrySet();
            for (Map.Entry<String, InfoPushMsg> entry : entries) {
                InfoPushMsg infoPushMsg = entry.getValue();
                if (infoPushMsg != null) {
                    dispatchMessage(infoPushMsg);
                }
            }
            InfoPushMsgCache.getInstance().clearCache();
        }
    }

    /**
     * 跳转前切换家庭。
     */
    public void switchFamily(InfoPushMsg infoPushMsg) {
        Logger2.getCommLogger().logDebug((Object) ("Start to switch family to " + infoPushMsg.getFamilyId()));
        // This is the same login-with-family flow as the else branch of dispatchMessage, started
        // on request. Adding this as a LoginListener before calling login lets onResult receive
        // the outcome and navigate to switchingMsg.
        loginManager = LoginManager.getInstance(context);
        switchingMsg = infoPushMsg;
        String userName = UserAccountStore.getLastLoginUserName(context);
        String familyId = infoPushMsg.getFamilyId();
        String md5Pwd = UserAccountStore.getMd5Password(context, userName);
        LoginParam loginParam = LoginParam.getLoginServerParam(userName, md5Pwd, familyId);
        loginManager.addLoginListener(this);
        loginManager.login(loginParam);
        activity.showDialogNow();
    }

    /**
     * 分发消息。
     */
    private void dispatchMessage(InfoPushMsg infoPushMsg) {
        String familyId = infoPushMsg.getFamilyId();
        String currentFamilyId = FamilyManager.getCurrentFamilyId();
        // A message is shown in place when either family id is empty or the two match. For
        // example, current "A" with message "B" falls to the else branch, which logs in again with
        // family "B" before the message is acted on.
        if (TextUtils.isEmpty(currentFamilyId) || TextUtils.isEmpty(familyId) || currentFamilyId.equals(familyId)) {
            onPushMessage(infoPushMsg);
        } else {
            Logger2.getCommLogger().logDebug((Object) "推送消息不是当前家庭的消息，需要切换家庭.");
            loginManager = LoginManager.getInstance(context);
            switchingMsg = infoPushMsg;
            String userName = UserAccountStore.getLastLoginUserName(context);
            String md5Pwd = UserAccountStore.getMd5Password(context, userName);
            LoginParam loginParam = LoginParam.getLoginServerParam(userName, md5Pwd, familyId);
            loginManager.addLoginListener(this);
            loginManager.login(loginParam);
            activity.showDialog();
        }
    }

    @Override
    public void onResult(int result) {
        // The listener is removed on every result, success or not, so one login produces one
        // callback here. Result 0 navigates; any other result only shows a toast, with the
        // error-code text for auth errors and a generic family-switch failure otherwise.
        activity.dismissDialog();
        if (loginManager != null) {
            loginManager.removeLoginListener(this);
        }

        if (result == 0) {
            navigateAfterSwitch(switchingMsg, true);
        } else {
            if (AuthErrorHelper.isAuthError(result)) {
                ToastUtil.showErrorCode(result);
            } else {
                ToastUtil.showToastResId(R.string.family_switch_failure);
            }
        }
    }

    /**
     * 切换家庭后打开消息对应的界面。
     */
    public void navigateAfterSwitch(InfoPushMsg infoPushMsg, boolean isSwitchFamily) {
        if (infoPushMsg == null) {
            Logger2.getCommLogger().logWarn("infoPushMsg is null");
            return;
        }

        String msgActivityUrl = infoPushMsg.getMsgActivityUrl();
        Logger2.getCommLogger().logDebug((Object) ("msgActivityUrl:" + msgActivityUrl));
        Logger2.getNavigationLogger().logInfo((Object) ("切换家庭后跳转到" + msgActivityUrl));
        // msgActivityUrl is used as a fully qualified activity class name for an explicit intent,
        // and an empty value opens nothing. The device looked up by the message's device id and
        // the is_switch_family flag travel as extras.
        if (!TextUtils.isEmpty(msgActivityUrl)) {
            String deviceId = infoPushMsg.getDeviceId();
            Intent intent = new Intent();
            intent.setClassName(activity, msgActivityUrl);
            intent.putExtra("device", DeviceDao.getInstance().getDeviceById(deviceId));
            intent.putExtra("is_switch_family", isSwitchFamily);
            activity.startActivity(intent);
        }
    }

    @Override
    public void showPendingMessages() {
        Logger2.getCommLogger().logDebug((Object) ("infoPushMsgsWarning:" + pendingMsgs));
        // While the activity is still not valid, the queue is kept for a later call.
        if (!ActivityUtil.isActivityValid(activity)) {
            return;
        }
        for (InfoPushMsg infoPushMsg : pendingMsgs) {
            Intent intent = new Intent(activity, SensorDialogActivity.class);
            intent.putExtra("infoPushMsg", infoPushMsg);
            activity.startActivity(intent);
        }
        // After the queued messages are launched, the cache is drained again, so messages cached
        // since start are dispatched as well.
        pendingMsgs.clear();
        flushCachedMessages();
    }

    @Override
    public void stop() {
        unregisterListener();
    }

    private void registerListener() {
        PushNotificationManager.getInstance(context).addPushListener(this);
    }

    @Override
    public void onPushMessage(InfoPushMsg msg) {
        Logger2.getCommLogger().logDebug(msg);
        // On a valid activity, a message with neither dialog flag set is dropped without being
        // shown or queued. On an invalid activity, a message is queued whatever its flags.
        if (ActivityUtil.isActivityValid(activity)) {
            if (msg.isShowDialogOnApp() || msg.isShowDialogAfterEnterApp()) {
                showMessageDialog(msg);
            }
        } else {
            pendingMsgs.add(msg);    // 暂存推送消息，稍后再显示
            Logger2.getCommLogger().logWarn("Could not show msg view");
        }
    }

    public void showMessageDialog(InfoPushMsg msg) {
        // 同一家庭下的此类消息，先回到MainActivity。
        if (msg.getInfoType() == 38 && msg.isSameFamily()) {
            ActivityStackManager.getInstance().finishOtherActivitiesByName(MainActivity.class.getName());
        }

        // The dialog screen is also resolved from a class-name string. If that class cannot be
        // started, the exception is only printed and the message stays unshown.
        try {
            String url = msg.getShowDialogActivityUrl();
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent();
                intent.setClassName(activity, url);
                intent.putExtra("infoPushMsg", msg);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterListener() {
        // Because the queue is cleared here, messages received while the activity was invalid are
        // lost if stop runs before showPendingMessages.
        pendingMsgs.clear();
        PushNotificationManager.getInstance(context).removePushListener(this);
    }
}
