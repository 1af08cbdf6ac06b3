/*
 * Sends one heartbeat round: a remote-only request to all hubs, and when that fails, a local
 * heartbeat to each hub that ReconnectHelper lists. The HeartbeatRequest is built lazily. Its
 * onResult stops the request, reports the code through this class's onResult hook and then decides
 * on the local fallback. The hook is empty here; HeartbeatManager overrides it.
 */
package com.zenlavex.homemate.model.heartbeat;

import android.content.Context;

import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.reconnect.ReconnectHelper;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.prefs.MixPadPrefs;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IdValidator;

import java.util.List;

/**
 * 发送心跳请求，失败时向网关发送本地心跳
 */
public class HeartbeatScheduler{
    private Context context;
    private HeartbeatRequest heartbeatRequest;

    public HeartbeatScheduler(Context context) {
        this.context = context;
    }

    private void ensureRequest() {
        if (heartbeatRequest != null) {
            return;
        }
        heartbeatRequest = new HeartbeatRequest(context) {

            @Override
            public void onResult(int result) {
                super.onResult(result);
                // The hook receives every code, including 0 and 12. Only other codes lead to the
                // local fallback, and only when ReconnectHelper.isMobileAvailable is true.
                stopRequest();
                Logger2.getNetworkLogger().logDebug((Object) ("Server callback heartbeat result " + result));
                HeartbeatScheduler.this.onResult(result);
                if (result != 12) {
                    if (result != 0) { // 心跳包请求失败
                        if (ReconnectHelper.isMobileAvailable(HeartbeatScheduler.this.context)) {
                            // The local sends run as an ExecutorManager task instead of on the
                            // event-callback thread.
                            ExecutorManager.getInstance().submitRunningTask(new Runnable() {
                                @Override
                                public void run() {
                                    sendLocalHeartbeats(result);
                                }
                            });
                        }
                    }
                }
            }
        };
    }

    public void start() {
        // When ReconnectHelper does not report Wi-Fi, no request is made and the hook gets 10319
        // directly.
        if (ReconnectHelper.isWifiAvailable(context)) {
            Logger2.getNetworkLogger().logInfo((Object) "Start heartbeat.");
            ensureRequest();
            heartbeatRequest.sendToAllHubs(RequestConfig.getOnlyRemoteConfig());
        } else {
            onResult(10319);
            Logger2.getNetworkLogger().logWarn("Please check your network.");
        }
    }

    /**
     * 向需要重连的网关发送本地心跳
     *
     * @param errorCode errorCode
     */
    private void sendLocalHeartbeats(int errorCode) {
        List<String> hubIds = ReconnectHelper.getReconnectUids(context,
                errorCode == 0);
        Logger2.getCommonLogger().logDebug(hubIds);
        if (CollectionUtils.isNotEmpty(hubIds)) {
            RequestConfig localConfig = RequestConfig.getOnlyLocalConfig();
            boolean isMixPad = AppUtils.isMixPadBuild();
            String verticalUid = null;
            // Outside a MixPad build verticalUid stays null. In one, the hub whose uid equals the
            // MixPad uid gets getOnlyLocalConfig(true) instead of the shared local config.
            if (isMixPad) {
                verticalUid = MixPadPrefs.getMixPadUid();
            }
            for (String hubId : hubIds) {
                if (IdValidator.isEqual(hubId, verticalUid)) {
                    heartbeatRequest.sendToHub(hubId, RequestConfig.getOnlyLocalConfig(true));
                } else {
                    heartbeatRequest.sendToHub(hubId, localConfig);
                }
            }
        }
    }

    /**
     * 发送心跳到网关
     */
    private void sendToHub(String hubUid) {
        RequestConfig config = RequestConfig.getOnlyLocalConfig();
        heartbeatRequest.sendToHub(hubUid, config);
    }

    public void stop() {
        // Stops the single request object that ensureRequest built and that all sends share.
        BaseRequest.stopRequests(heartbeatRequest);
    }

    public void onResult(int errorCode) {

    }

}
