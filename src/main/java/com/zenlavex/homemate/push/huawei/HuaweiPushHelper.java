/*
 * Reads the Huawei push app id from the app's manifest meta-data and drives the HMS push agent.
 * connect needs an Activity and runs first: on success it requests a token and then turns
 * notify-message receiving off. On failure it clears the stored token and receive flag in
 * PushTokenPrefs. Every HMS call is skipped unless RomUtils.isHuaweiPushSupported() is true, and
 * results arrive later in handler callbacks.
 */
package com.zenlavex.homemate.push.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.prefs.PushTokenPrefs;
import com.zenlavex.homemate.util.RomUtils;

public class HuaweiPushHelper {
    public HuaweiPushHelper() {
    }

    /**
     * Strips every "appid=" from the meta-data value and trims it, then tests for emptiness. For
     * example, "appid=12345" becomes "12345" and returns true, while "appid= " becomes "" and
     * returns false. If the package name is not found, it returns false.
     */
    public static final boolean isAppIdConfigured(Context context) {
        try {
            String appId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString(META_DATA_APP_ID_KEY);
            if (!StringUtil.isEmpty(appId)) {
                appId = appId.replace(APP_ID_PREFIX, "").trim();
            }
            Logger2.getAppLogger().log("the huawei appid:" + appId);
            return !StringUtil.isEmpty(appId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static final void connect(Activity activity) {
        if (RomUtils.isHuaweiPushSupported()) {
            HMSAgent.connect(activity, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    Logger2.getAppLogger().log("HMS connect end:" + rst);
                    // On success, the token request is issued before receiving is disabled. Both
                    // calls complete asynchronously, in no guaranteed order.
                    if (rst == HMSAgent.AgentResultCode.HMSAGENT_SUCCESS) {
                        // 获取token
                        requestToken();
                        // 不接收消息数据
                        setReceiveNotifyEnabled(false);
                    } else {
                        // A failed connect resets both prefs so a token or receive flag from an
                        // earlier session does not linger.
                        PushTokenPrefs.setHuaweiToken("");
                        PushTokenPrefs.setHuaweiReceiveEnabled(false);
                    }
                }
            });
        }
    }

    public static final void setReceiveNotifyEnabled(final boolean enable) {
        if (RomUtils.isHuaweiPushSupported()) {
            HMSAgent.Push.enableReceiveNotifyMsg(enable, new EnableReceiveNotifyMsgHandler() {
                @Override
                public void onResult(int rst) {
                    Logger2.getAppLogger().log("the enableReceiveNotifyMsg result:" + rst + ", enable:" + enable);
                    // 设置是否接收数据标志位
                    if (rst == HMSAgent.AgentResultCode.HMSAGENT_SUCCESS) {
                        // The flag is written only on success, so a failed call leaves the
                        // previously stored value in place.
                        PushTokenPrefs.setHuaweiReceiveEnabled(enable);
                    }
                }
            });
        } else {
            // On unsupported ROMs nothing is sent and the stored receive flag is left untouched.
            Logger2.getAppLogger().logWarn("disable enableReceiveNotifyMsg...");
        }
    }

    public static final void requestToken() {
        if (RomUtils.isHuaweiPushSupported()) {
            HMSAgent.Push.getToken(new GetTokenHandler() {
                @Override
                public void onResult(int rst) {
                    // Only the result code is logged here; this callback does not store any token.
                    Logger2.getAppLogger().log("get token: end code=" + rst);
                }
            });
        }
    }

    /**
     * Manifest meta-data key read by isAppIdConfigured; APP_ID_PREFIX is removed from its value
     * before the emptiness check.
     */
    private static final String META_DATA_APP_ID_KEY = "com.huawei.hms.client.appid";
    private static final String APP_ID_PREFIX = "appid=";
}
