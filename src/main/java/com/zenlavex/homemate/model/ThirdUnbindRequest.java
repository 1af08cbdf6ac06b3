/*
 * Unbinds a third-party account: startUnbind stores the id, then sends a command with the config
 * state set to 2 and waits for the reply with command 126. On a zero result the local
 * third-account row for that id is deleted. Every reply ends in onUnbindResult and the optional
 * listener. Send failures are posted as a 126 event.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.event.ThirdUnbindEvent;

import de.greenrobot.event.EventBus;

/**
 * 解绑第三方账号
 */
public abstract class ThirdUnbindRequest extends BaseRequest {
    private static final String TAG = "dc";
    /**
     * Read again when the reply arrives, so a second startUnbind before the reply changes which
     * row gets deleted.
     */
    private volatile String thirdId;

    public void startUnbind(String thirdId) {
        this.thirdId = thirdId;
        requestUnbind();
    }

    /**
     * Unregisters first so that no reply is handled while the request is being stopped.
     */
    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 解绑第三方账号
     */
    private void requestUnbind() {
        CommandRequest commandRequest = ServerRequestBuilder
                .buildThirdUnbind(mContext, thirdId);
        commandRequest.getConfig().state = 2;
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(ThirdUnbindEvent thirdUnbindEvent) {
        long receiveSerial = thirdUnbindEvent.getSerial();
        // Replies whose serial this request did not issue are logged and dropped.
        boolean isProcess = needProcess(receiveSerial);
        if (!isProcess) {
            Logger2.getCommDebugLogger().logError(
                    "onEventMainThread()-Serial not equal.reSerial:"
                            + receiveSerial + ",serial:" + mSerials);
            return;
        }
        switch (thirdUnbindEvent.getCmd()) {
            case 126:
                stopRequest(receiveSerial);
                unregisterEvent(this);
                int result = thirdUnbindEvent.getResult();
                if (result == 0) {
                    // Deletes by the id stored in startUnbind, because the reply carries no id.
                    new ThirdAccountDao().deleteByThirdAccountId(thirdId);
                }
                onUnbindResult(result);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(thirdUnbindEvent);
                }
                break;
            default:
                Logger2.getCommDebugLogger().logError(
                        "onEventMainThread()-Serial not equal.reSerial:"
                                + receiveSerial + ",serial:" + mSerials);
                break;
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // errorCode becomes the result, so a failed send reaches onUnbindResult with a non-zero
        // code.
        ThirdUnbindEvent event = new ThirdUnbindEvent(
                126, serial, errorCode);
        EventBus.getDefault().post(event);
    }

    /**
     * @param result 错误码    0: 成功
     */
    public abstract void onUnbindResult(int result);
}
