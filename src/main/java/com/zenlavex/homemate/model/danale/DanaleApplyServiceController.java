/*
 * Sends a cloud request to open the Danale service for one camera and passes the reply to a
 * listener. applyService builds the command and sends it asynchronously through the inherited
 * request machinery. The reply arrives as a DanaleApplyServiceEven on the main thread, where only
 * serials that needProcess accepts are handled. Send failures are posted as the same event type
 * with command 168, so success and failure both reach the listener through one handler.
 */
package com.zenlavex.homemate.model.danale;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.danale.DanaleApplyServiceEven;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 开启Danale服务
 * 用于向云端申请开启弹弹服务。
 */

public class DanaleApplyServiceController extends BaseRequest {

    /**
     * Single shared instance, created lazily on the first getInstance call.
     */
    private static DanaleApplyServiceController instance = null;

    private DanaleApplyServiceController() {
    }

    public static DanaleApplyServiceController getInstance() {
        if (instance == null) {
            instance = new DanaleApplyServiceController();
        }
        return instance;
    }

    /**
     * 向云端申请开启弹弹服务
     *
     * @param deviceType 设备类型
     * @param subType 设备的子类型
     * @param storageType 摄像机存储类型
     */
    public void applyService(int deviceType, String deviceId, int subType, String serviceId, int storageType) {
        CommandRequest commandRequest = ServerRequestBuilder.applyDanaleService(mContext, deviceType, deviceId, subType, serviceId, storageType);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(DanaleApplyServiceEven event) {
        long serial = event.getSerial();
        if (!needProcess(serial)) {
            return;
        }
        int cmd = event.getCmd();
        // 168 is also the code onAsyncException posts, so failure events pass this check as well.
        if (cmd == 168) {
            stopRequest(serial);
            unregisterEvent(this);
            // Only logging depends on success; tracking ends and the listener is called for failed
            // replies too.
            if (event.isSuccess()) {
                Logger2.getCameraLogger().info(event.getDanaleApplyServiceResponeBean());
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    @Override
    protected void onAsyncException(String exception, long serial, int resultCode) {
        // The null payload marks a failure, and the main-thread handler still matches it on 168
        // and forwards it.
        EventBus.getDefault().post(new DanaleApplyServiceEven(
                168, serial, resultCode, null));
    }
}
