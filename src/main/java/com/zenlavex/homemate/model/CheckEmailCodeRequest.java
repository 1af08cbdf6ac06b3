/*
 * Verifies an email address and its code with the server, retrying through RetryableRequest.
 * verifyEmailCode stores the inputs, resets the retry state and sends the check. On an async
 * exception, canRetry decides between requestWithoutError and posting a CheckEmailCodeEvent with
 * command 69 and the error. onRequestFinished resends the stored email and code when its result is
 * 0 and otherwise reports the failure. onEventMainThread accepts an event only while its serial is
 * tracked and this object is still registered, then stops the serial, unregisters and reports.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.CheckEmailCodeEvent;
import com.zenlavex.homemate.model.base.RetryableRequest;

import de.greenrobot.event.EventBus;

/**
 * 校验邮箱验证码的请求
 */
public abstract class CheckEmailCodeRequest extends RetryableRequest {
    private String email;
    /**
     * Stored so that a resend uses the same code as the original call.
     */
    private volatile String code;

    public CheckEmailCodeRequest(Context context) {
        super(context);
    }

    /**
     * 验证用户输入的邮箱和验证码.
     *
     */
    public void verifyEmailCode(String email, String code) {
        this.email = email;
        this.code = code;
        // Resetting the retry state first gives each new verification its own retries instead of
        // those left over from an earlier call.
        clearRetry();
        sendEmailCodeCheck(email, code);
    }

    private void sendEmailCodeCheck(String email, String code) {
        CommandRequest request = ServerRequestBuilder.createCheckEmailCodeRequest(mContext, email, code);
        doRequestAsync(mContext, this, request);
    }

    /**
     * 从服务器获取邮箱验证的结果.
     *
     * @param result
     * @param email
     */
    public abstract void onVerifyEmailCodeResult(int result, String email);

    @Override
    protected void onRequestFinished(int result) {
        Logger2.getCommDebugLogger().logDebug("onRequestKeyResult()-result:" + result);
        if (result == 0) {
            sendEmailCodeCheck(email, code);
        } else {
            onVerifyEmailCodeResult(result, email);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        Logger2.getCommDebugLogger().logError("onAsyncException()-uid:" + uid + ",errorCode:" + errorCode);
        if (canRetry()) {
            requestWithoutError();
        } else {
            EventBus.getDefault().post(new CheckEmailCodeEvent(69, serial, errorCode));
        }
    }

    public final void onEventMainThread(CheckEmailCodeEvent event) {
        long serial = event.getSerial();
        // The registration check stops a second event for a still-tracked serial from being
        // reported after the first one unregistered this object.
        if (needProcess(serial) && EventBus.getDefault().isRegistered(this)) {
            stopRequest(serial);
            unregisterEvent(this);
            onVerifyEmailCodeResult(event.getResult(), email);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + serial + "," +
                    "serial:" + mSerials);
        }
    }
}
