/*
 * Sends a frequently-used-mode setting for one device with a remote-only request config, and on
 * success copies the sent fields onto the stored mode record. setFrequentlyMode keeps the mode
 * object until the reply arrives. onEventMainThread matches the reply by serial and command code
 * 104, writes the update through FrequentlyModeDao and passes the event to any eventDataListener.
 * A failed send becomes a SetFrequentlyModeEvent with the same serial and code, so it takes the
 * same path, carrying its error result.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.event.SetFrequentlyModeEvent;
import com.zenlavex.homemate.model.base.RequestConfig;

import de.greenrobot.event.EventBus;

/**
 * 描述:设置常用模式
 */
public class FrequentlyModeRequest extends BaseRequest {

    public static final int STATUS_ENABLED = 1;
    public static final int STATUS_DISABLED = 0;

    private static final String TAG = "co";

    private FrequentlyModeDao frequentlyModeDao;
    private FrequentlyMode frequentlyMode;
    private int modeValue;

    public FrequentlyModeRequest() {
        frequentlyModeDao = new FrequentlyModeDao();
    }

    /**
     * 设置常用模式（仅远程）
     *
     * @param projectId      设备项目ID
     * @param deviceId       设备ID
     * @param frequentlyMode 保存FrequentlyMode对象
     * @param modeValue      模式值
     */
    public void setFrequentlyMode(String projectId, String deviceId, FrequentlyMode frequentlyMode, int modeValue) {
        // A null mode sends nothing and leaves the previous mode and modeValue in place, so a
        // reply still pending for an earlier call would update that earlier mode.
        if (frequentlyMode != null) {
            this.modeValue = modeValue;
            this.frequentlyMode = frequentlyMode;
            CommandRequest commandRequest = ServerRequestBuilder
                    .buildFrequentlyModeCommand(mContext, projectId, deviceId,
                            this.frequentlyMode, modeValue);
            // Replaces whatever config the builder set, so this command always goes out with the
            // remote-only config.
            commandRequest.setRequestConfig(RequestConfig.getOnlyRemoteConfig());
            doRequestAsync(mContext, this, commandRequest);
        } else {
            Logger2.param().error("param frequentlyMode is null");
        }
    }

    public final void onEventMainThread(SetFrequentlyModeEvent event) {
        long reSerial = event.getSerial();
        // Both checks must pass. A matching serial alone is not enough: the event must also carry
        // 104, the same code the failure event below is built with.
        if (needProcess(reSerial) && event.getCmd() == 104) {
            stopRequest();
            unregisterEvent(this);
            final int result = event.getResult();
            // Only result 0 touches the database. A failure, including the one posted by
            // onAsyncException, just reaches the listener.
            if (result == 0 && frequentlyMode != null) {
                // The stored record is reloaded by id and only selected fields are copied onto it,
                // so its other columns keep their stored values. If no record with that id exists,
                // nothing is saved.
                FrequentlyMode serverFrequentlyMode = frequentlyModeDao
                        .getModeById(frequentlyMode.getFrequentlyModeId());
                if (serverFrequentlyMode != null) {
                    serverFrequentlyMode.setName(frequentlyMode.getName());
                    serverFrequentlyMode.setCommand(frequentlyMode.getCommand());
                    serverFrequentlyMode.setValue1(frequentlyMode.getValue1());
                    serverFrequentlyMode.setValue2(frequentlyMode.getValue2());
                    serverFrequentlyMode.setValue3(frequentlyMode.getValue3());
                    serverFrequentlyMode.setValue4(frequentlyMode.getValue4());
                    serverFrequentlyMode.setPic(frequentlyMode.getPic());
                    // The update time is taken from the reply event, not from the local clock.
                    serverFrequentlyMode.setUpdateTime(event.getUpdateTime());
                    frequentlyModeDao.saveMode(serverFrequentlyMode);
                }
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.common().error("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 异步请求异常时的处理
     *
     * @param uid       设备的物理ID
     * @param errorCode 错误码
     */
    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // 发送失败的event
        SetFrequentlyModeEvent event = new SetFrequentlyModeEvent(uid, 104,
                serial, errorCode, 0L);
        // Posts a failure event with command 104, the failing serial, the error code as result and
        // an update time of 0L, so onEventMainThread handles it like a server reply.
        EventBus.getDefault().post(event);
    }

    public void onFailed(String preUid, long serial, int errorCode){

    }
}
