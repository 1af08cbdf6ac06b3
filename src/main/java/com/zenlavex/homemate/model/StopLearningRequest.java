/*
 * Sends a stop-learning command for a device uid, user id and extAddr, and waits on the event bus
 * for the reply with command 26. The reply's uid, serial and result go to the abstract
 * onStopLearningResult and then to the optional listener. Send failures are posted as a 26 event
 * carrying the uid, so they follow the same path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.StopLearningEvent;

import de.greenrobot.event.EventBus;

/**
 * cancel or stop learning
 */
public abstract class StopLearningRequest extends BaseRequest {

    private static final String TAG = "cy";
    private Context mContext;

    public StopLearningRequest(Context mContext) {
        // The context argument is ignored and the application context is stored instead, so this
        // request keeps no reference to the caller's context.
        this.mContext = ViHomeApplication.getAppContext();
    }

    //entry stop learning
    public void stopStartLearning(String uid, String userId, String extAddr) {
        CommandRequest commandRequest = ServerRequestBuilder.buildStopLearning(mContext, uid, userId, extAddr);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(StopLearningEvent stopLearningEvent) {
        long receiveSerial = stopLearningEvent.getSerial();
        // Replies whose serial this request did not issue are logged and dropped.
        boolean isProcess = needProcess(receiveSerial);
        if (!isProcess) {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + receiveSerial + ",serial:" + mSerials);
            return;
        }
        switch (stopLearningEvent.getCmd()) {
            case 26:
                // The serial is stopped and the subscriber unregistered before the callbacks, so a
                // repeated reply is not delivered again.
                stopRequest(receiveSerial);
                unregisterEvent(this);
                int result = stopLearningEvent.getResult();
                onStopLearningResult(stopLearningEvent.getUid(), receiveSerial, result);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(stopLearningEvent);
                }
                break;
            default:
                Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + receiveSerial + ",serial:" + mSerials);
                break;
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // The uid is carried into the synthetic event so that onStopLearningResult still receives
        // it on failure; errorCode becomes the result.
        StopLearningEvent event = new StopLearningEvent(uid, 26, serial, errorCode);
        EventBus.getDefault().post(event);
    }

    public abstract void onStopLearningResult(String uid, long serial, int result);
}
