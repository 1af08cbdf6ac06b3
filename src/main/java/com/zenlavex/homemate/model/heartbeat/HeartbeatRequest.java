/*
 * Sends heartbeat commands, to one hub or to all hubs, and routes the matching HeartbeatEvent
 * replies (command 32). Replies for a uid that DeviceTypeHelper reports as a Wi-Fi device go to
 * onDeviceResult. All others go to onResult, and a success also stores the time under the current
 * user's id for HeartbeatHelper.isHeartbeatExpired. Both hooks are empty here, and
 * HeartbeatScheduler overrides onResult. Request errors become a HeartbeatEvent with code 10283,
 * so they arrive through the same handler.
 */
package com.zenlavex.homemate.model.heartbeat;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.event.HeartbeatEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.prefs.UserAccountStore;

import de.greenrobot.event.EventBus;

public class HeartbeatRequest extends BaseRequest {

    /**
     * Read once in the constructor from the last login user name and sent with every single-hub
     * heartbeat.
     */
    private String uid;
    private Context context;

    /**
     * 心跳请求
     *
     * @param context context
     */
    public HeartbeatRequest(Context context) {
        this.context = context;
        this.uid = UserAccountStore.getLastLoginUserName(context);
    }

    /**
     * 发送心跳程序到网关。
     *
     * @param networkConfig networkConfig
     */
    public void sendToHub(String hubUid, RequestConfig networkConfig) {
        Logger2.getCommonLogger().logDebugHeader();
        CommandRequest commandRequest = ServerRequestBuilder.buildHubHeartbeat(context, hubUid, this.uid);
        RequestConfig config = commandRequest.getRequestConfig();
        // Without a network config, the built request keeps its own config with state set to 1;
        // otherwise its config is merged with the caller's through compatRequestConfig.
        if (networkConfig == null) {
            config.state = 1;
        } else {
            commandRequest.setRequestConfig(RequestConfig.compatRequestConfig(config, networkConfig));
        }
        doRequestAsync(context, this, commandRequest);
    }

    /**
     * 发送心跳到所有网关。
     *
     * @param networkConfig networkConfig
     */
    public void sendToAllHubs(RequestConfig networkConfig) {
        CommandRequest commandRequest = ServerRequestBuilder.buildHeartbeat(context);
        RequestConfig config = commandRequest.getRequestConfig();
        if (networkConfig == null) {
            // Same rule as sendToHub, but the default state is 2.
            config.state = 2;
        } else {
            commandRequest.setRequestConfig(RequestConfig.compatRequestConfig(config, networkConfig));
        }
        doRequestAsync(context, this, commandRequest);
    }

    /**
     * 取消心跳包测试
     */
    public void cancelHeartbeat() {
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(HeartbeatEvent heartbeatEvent) {
        long reSerial = heartbeatEvent.getSerial();
        int errorCode = heartbeatEvent.getResult();
        // Replies with another serial or command are logged and dropped. No unregister happens
        // here, unlike cancelHeartbeat.
        if (needProcess(reSerial) && heartbeatEvent.getCmd() == 32) {
            stopRequest(reSerial);
            String hubUid = heartbeatEvent.getUid();
            if (!TextUtils.isEmpty(hubUid) && DeviceTypeHelper.getInstance().isWifiDeviceUid(hubUid)) {
                onDeviceResult(errorCode, hubUid);
            } else {
                if (heartbeatEvent.isSuccess()) {
                    HeartbeatTimeStore.saveSuccessTime(UserAccountStore.getCurrentUserId(mContext));
                }
                onResult(errorCode);
            }
        } else {
            Logger2.getErrorLogger().logError("Serial not equal.reSerial:" + reSerial + ",this:" + this);
        }
    }

    /**
     * 网关心跳包测试结果回调
     *
     * @param errorCode errorCode
     */
    public void onResult(int errorCode) {

    }

    public void onDeviceResult(int errorCode, String deviceUid) {

    }

    /**
     * 请求发生异常回调，上报固定的错误码
     *
     * @param targetId targetId
     * @param serial   serial
     * @param errId    errorCode
     */
    @Override
    protected final void onAsyncException(String targetId, long serial, int errId) {
        // errId is replaced by the fixed code 10283, with command 32 so the event passes the check
        // in onEventMainThread.
        EventBus.getDefault().post(new HeartbeatEvent(32, serial, 10283, targetId));
    }
}
