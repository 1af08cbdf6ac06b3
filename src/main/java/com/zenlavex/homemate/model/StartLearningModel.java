/*
 * Sends a start-learning command for a device and reports the reply through onStartLearningResult
 * and eventDataListener. A local failure is posted again as a StartLearningEvent with command 25,
 * so it takes the same path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.StartLearningEvent;

import de.greenrobot.event.EventBus;

/**
 * 开始学习命令请求.
 */
public abstract class StartLearningModel extends BaseRequest {

    private static final String TAG = "cv";
    private Context mContext;

    public StartLearningModel(Context context) {
        // The context argument is not used; the application context is always taken.
        mContext = ViHomeApplication.getAppContext();
    }

    public void startStartLearning(String uid, String userName, String deviceId, String extAddr, int interfaceType, String errorCode, String hex) {
        CommandRequest request = ServerRequestBuilder.buildStartLearningRequest(mContext, uid, userName, deviceId, extAddr,
                interfaceType, errorCode, hex);
        doRequestAsync(mContext, this, request);
    }

    /**
     * Unsubscribes before stopping the requests, so a late reply is not delivered to this
     * instance.
     */
    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(StartLearningEvent event) {
        long serial = event.getSerial();
        // Accepts only command 25 with a serial that needProcess accepts. It unregisters before
        // checking isUpdateData; if that returns true, handling ends without stopping the request
        // or calling back.
        if (needProcess(serial) && event.getCmd() == 25) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            onStartLearningResult(event.getUid(), event.getSerial(), event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal."
                    + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new StartLearningEvent(uid, 25, serial, result));
    }

    /**
     * @param uid    网关ID
     * @param result 返回结果
     */
    public abstract void onStartLearningResult(String uid, long serial, int result);
}
