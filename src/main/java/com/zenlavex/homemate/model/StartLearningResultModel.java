/*
 * Once acceptEvent has registered it, waits for one infrared learning result. It saves the learned
 * DeviceIr on success, acknowledges the command and then unregisters itself. It checks no serial,
 * so it takes the first StartLearningResultEvent received while registered.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.event.StartLearningResultEvent;
import com.zenlavex.homemate.model.base.CommandHandler;

/**
 * 监听红外学习结果回执.
 */
public abstract class StartLearningResultModel extends CommandHandler {

    private static final String TAG = "cw";
    private DeviceIrDao mDeviceIrDao;

    public StartLearningResultModel(Context context) {
        // A null context is rejected, even though the application context is used after this
        // check.
        if (context == null) {
            throw new NullPointerException("Context is null.Please call getInstance(Context context)"
                    + " first.");
        }
        mContext = ViHomeApplication.getAppContext();
        mDeviceIrDao = DeviceIrDao.getInstance();
    }

    public void acceptEvent() {
        registerEvent(this);
    }

    public void stop() {
        unregisterEvent(this);
    }


    public final void onEventMainThread(StartLearningResultEvent event) {
        Logger2.getCommDebugLogger().logDebug("onStartLearningResult() - event = " + event);
        String uid = event.getUid();
        long serial = event.getSerial();
        int result = event.getResult();
        if (result == 0) {
            DeviceIr devIr = event.getDeviceIr();
            mDeviceIrDao.update2(devIr);
        }

        // The acknowledgement always sends 0, whatever result the event holds.
        returnResult(uid, event.getCmd(), serial, 0);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
        onStartLearningResult(result);
        // Unregistering last makes the handler one-shot; acceptEvent must be called again before
        // the next result.
        unregisterEvent(this);
    }

    /**
     * 回执接口
     *
     * @param result 返回结果
     */
    public abstract void onStartLearningResult(int result);
}
