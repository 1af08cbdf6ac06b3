/*
 * Chooses and starts one third-party push channel based on the server region and what the device
 * offers, and logs the app's push identifiers out on the server. registerPush must run first. For
 * China servers it tries j.a and then Huawei HMS; elsewhere it prefers FCM, then j.a, then Huawei.
 * It records whether HMS was started, and initHuaweiPush, called later with an activity, connects
 * only in that case. The FCM path saves the token it receives and reports it when a user is logged
 * in. reportPushAliases sends a logout for each distinct stored identifier.
 */
package com.zenlavex.homemate.common.infopush;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.danale.cloud.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.huawei.android.hms.agent.HMSAgent;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.model.LogoutRequest;
import com.zenlavex.homemate.model.TokenReportRequest;
import com.zenlavex.homemate.prefs.AppNamePrefs;
import com.zenlavex.homemate.prefs.PushTokenPrefs;
import com.zenlavex.homemate.push.fcm.GooglePlayServicesChecker;
import com.zenlavex.homemate.push.huawei.HuaweiPushHelper;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.RomUtils;
import com.zenlavex.homemate.util.ServerRegion;
import com.zenlavex.homemate.util.StringUtil;
import com.xiaomi.mipush.sdk.j;

public class PushRegistrar {
    private Application application;
    /**
     * Set only by registerPush and read by initHuaweiPush, so registerPush must come first for a
     * Huawei connect to happen.
     */
    private boolean huaweiInitialized;

    public PushRegistrar(Application application) {
        this.application = application;
    }

    public void registerPush() {
        // Reset on each call so that a later run that picks another channel leaves the flag false.
        huaweiInitialized = false;
        AppNamePrefs.setAppName(application.getResources().getString(R.string.app_name));
        int idc = ServerRegion.getIdc(application);
        Logger2.getCommLogger().logDebug("Current user idc is " + idc);
        // An idc of -1 starts no channel at all; the error log asks for an app restart.
        if (idc != -1) {
            // China servers never use FCM: j.a is tried first, then Huawei when the ROM supports
            // it.
            if (ServerRegion.isChinaServer(application)) {
                if (j.a(application)) {
                    j.a(application, "MIPUSH_APP_ID_PLACEHOLDER", "MIPUSH_APP_KEY_PLACEHOLDER");
                    Logger2.getPushLogger().logDebug("registerPush xiaomi push");
                } else if(RomUtils.isHuaweiPushSupported()) {
                    HMSAgent.init(application);
                    // Marks HMS as started so initHuaweiPush will connect.
                    huaweiInitialized = true;
                }
            } else {
                // Outside China, FCM wins whenever Google Play services are available; the other
                // channels are fallbacks in the same order as for China.
                if (GooglePlayServicesChecker.isGooglePlayAvailable(application)) {
                    registerFcmPush();
                } else if (j.a(application)) {
                    j.a(application, "MIPUSH_APP_ID_PLACEHOLDER", "MIPUSH_APP_KEY_PLACEHOLDER");
                    Logger2.getPushLogger().logDebug("registerPush xiaomi push");
                } else if(RomUtils.isHuaweiPushSupported()) {
                    // The init result is only logged; the flag below is set whatever it returns.
                    boolean initHWPushSuccess = HMSAgent.init(application);
                    Logger2.getCommLogger().logDebug("Init huawei push result." +
                            "isInitHWPushSuccess:" + initHWPushSuccess);
                    huaweiInitialized = true;
                }
            }
        } else {
            Logger2.getCommLogger().logError("Fail to get current use idc,not support third push,pls restart app.");
        }
    }
    /**
     * 注册fcm推送
     */
    private void registerFcmPush() {
        try {
            NotificationChannelHelper.createChannels(application);
            FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
            if (firebaseInstanceId == null) {
                Logger2.getCommLogger().logWarn("firebaseInstanceId is null");
                return;
            }
            Task<InstanceIdResult> instanceIdResult = firebaseInstanceId.getInstanceId();
            if (instanceIdResult == null) {
                Logger2.getCommLogger().logWarn("instanceIdResult is null");
                return;
            }
            // The listener runs asynchronously after registerFcmPush has returned, so the region
            // and login checks inside see the state at callback time.
            instanceIdResult.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    // Stays null on any failure. In that case the previously saved token is kept.
                    String fcmToken = null;
                    try {
                        if (task != null) {
                            // getResult throws when the task failed; the catches below log it and
                            // fcmToken stays null.
                            InstanceIdResult result = task.getResult();
                            if (result != null) {
                                fcmToken = result.getToken();
                            } else {
                                Logger2.getCommLogger().logWarn("result is null.");
                            }
                        } else {
                            Logger2.getCommLogger().logWarn("task is null.");
                        }
                    } catch (Exception e) {
                        Logger2.getCommLogger().logException(e);
                    } catch (Error error) {
                        Logger2.getCommLogger().logError(error);
                    }
                    Logger2.getTokenLogger().logDebug("FCM callback token.fcmToken: " + fcmToken);
                    // A non-null but empty token still overwrites the saved one, but the isEmpty
                    // check below stops it from being reported.
                    if (fcmToken != null) {
                        PushTokenPrefs.setFcmToken(fcmToken);
                    }
                    // Reported only for a logged-in user. If the region has become China by now,
                    // the saved FCM token is cleared to "" instead.
                    if (!TextUtils.isEmpty(fcmToken) && UserSession.getInstance(application).isLoggedIn()) {
                        if (ServerRegion.isChinaServer(application)) {
                            Logger2.getCommLogger().logDebug("User connect china lan server,disable fcm.");
                            PushTokenPrefs.setFcmToken("");
                        } else {
                            reportFcmToken(fcmToken);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger2.getCommLogger().logException(e);
        }
    }

    private void reportFcmToken(String token) {
        TokenReportRequest tokenReportRequest = new TokenReportRequest(application) {
            @Override
            public void onTokenReportResult(int result) {

            }
        };
        tokenReportRequest.startTokenReport(token);
    }

    /**
     * Connecting needs an activity, so this is kept separate from registerPush; without HMS
     * started it only logs.
     */
    public void initHuaweiPush(Activity activity) {
        if (huaweiInitialized) {
            HuaweiPushHelper.connect(activity);
        } else {
            Logger2.getCommLogger().logDebug("Maybe not support huawei push.");
        }
    }

    /**
     * logout push in server
     */
    public void reportPushAliases() {
        // The result of each logout is only logged.
        LogoutRequest logoutRequest = new LogoutRequest() {
            @Override
            public void onLogoutResult(int result, String errorMessage) {
                Logger2.getPushLogger().logDebug("errorCode:" + result +
                        " errorMessage:" + errorMessage);
            }
        };
        String mipushId = PushTokenPrefs.getMiuiToken();
        String huaweiToken = PushTokenPrefs.getHuaweiToken();
        String fcmToken = PushTokenPrefs.getFcmToken();
        String sn = DeviceUtils3.getDeviceId(application);
        String lastToken = DeviceUtils3.getPushToken(application);

        // lastToken is logged out first. Each other identifier is sent only if non-empty and
        // different from lastToken; for example, if lastToken equals fcmToken, the FCM logout is
        // skipped.
        if (!TextUtils.isEmpty(lastToken)) {
            logoutRequest.logout(lastToken);
        }
        if (!TextUtils.isEmpty(mipushId) && !StringUtil.isEqual(lastToken, mipushId)) {
            logoutRequest.logout(mipushId);
        }
        if (!TextUtils.isEmpty(huaweiToken) && !StringUtil.isEqual(lastToken, huaweiToken)) {
            logoutRequest.logout(huaweiToken);
        }
        if (!TextUtils.isEmpty(fcmToken) && !StringUtil.isEqual(lastToken, fcmToken)) {
            logoutRequest.logout(fcmToken);
        }
        // The device id goes through the same rule as the push tokens.
        if (!TextUtils.isEmpty(sn) && !StringUtil.isEqual(lastToken, sn)) {
            logoutRequest.logout(sn);
        }
    }
}
