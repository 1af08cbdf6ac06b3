/*
 * Sends a third-party verification code and type, with the config state set to 2, and waits for
 * the reply with command 123. The reply's result, user id and password go to onVerifyResult and
 * then to the optional listener. Send errors are retried while canRetry allows; otherwise a 123
 * event with null credentials is posted. onRequestFinished either resends the command or reports
 * its non-zero result directly.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.ThirdVerifyEvent;
import com.zenlavex.homemate.model.base.RetryableRequest;

import de.greenrobot.event.EventBus;

/**
 * 验证第三方验证码
 */
public abstract class ThirdVerifyRequest extends RetryableRequest {
    private static final String TAG = "dd";
    /**
     * Holds the value passed as thirdId to startVerify, and that value is sent as the code.
     */
    private volatile String verifyCode;
    private volatile int verifyType;

    public ThirdVerifyRequest(Context context) {
        super(context);
    }

    /**
     * Stores the values before sending, because requestVerify, and later retries, read them from
     * the fields.
     */
    public void startVerify(String thirdId, int verifyType) {
        this.verifyCode = thirdId;
        this.verifyType = verifyType;
        requestVerify();
    }

    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 验证第三方验证码接口
     */
    private void requestVerify() {
        CommandRequest commandRequest = ServerRequestBuilder.buildThirdVerify(
                mContext, verifyCode, verifyType);
        commandRequest.getConfig().state = 2;
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(ThirdVerifyEvent thirdVerifyEvent) {
        long receiveSerial = thirdVerifyEvent.getSerial();
        boolean isProcess = needProcess(receiveSerial);
        // Replies whose serial this request did not issue are logged and dropped.
        if (!isProcess) {
            Logger2.getCommDebugLogger().logError(
                    "onEventMainThread()-Serial not equal.reSerial:"
                            + receiveSerial + ",serial:" + mSerials);
            return;
        }
        switch (thirdVerifyEvent.getCmd()) {
            case 123:
                stopRequest(receiveSerial);
                unregisterEvent(this);
                // User id and password are forwarded exactly as the reply carries them; they are
                // null for failure events posted by onAsyncException.
                onVerifyResult(thirdVerifyEvent.getResult(),
                        thirdVerifyEvent.getUserId(),
                        thirdVerifyEvent.getPassword());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(thirdVerifyEvent);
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
    protected void onRequestFinished(int result) {
        // Zero resends the verify command. Any other result calls onVerifyResult directly with
        // null credentials, without a listener call.
        if (result == 0) {
            requestVerify();
        } else {
            onVerifyResult(result, null, null);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // A failed send is retried while canRetry allows. Otherwise the error is posted as a 123
        // event, so it goes through the normal handler.
        if (canRetry()) {
            requestWithoutError();
        } else {
            ThirdVerifyEvent event = new ThirdVerifyEvent(
                    123, serial, errorCode, null, null);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * @param result   错误码    0: 成功
     * @param userId   用户ID
     * @param password 密码
     */
    public abstract void onVerifyResult(int result, String userId, String password);
}
