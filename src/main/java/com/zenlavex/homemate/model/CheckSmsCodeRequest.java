/*
 * Checks an SMS verification code for a phone number with the server, retrying through
 * RetryableRequest. verifySmsCode stores the phone and code, clears the retry state and sends the
 * check. onAsyncException retries while canRetry allows it and otherwise posts a CheckSmsCodeEvent
 * with command 50. onRequestFinished resends on 0 and reports any other result. onEventMainThread
 * reports only while the serial is tracked and this object is registered.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.CheckSmsCodeEvent;
import com.zenlavex.homemate.model.base.RetryableRequest;

import de.greenrobot.event.EventBus;

/**
 * 检测SMS验证码的有效性．
 */
public abstract class CheckSmsCodeRequest extends RetryableRequest {
    private static final String TAG = "x";

    /**
     * Kept so that the resend in onRequestFinished and the final callback use the values of the
     * latest verifySmsCode call.
     */
    private String phone;
    private volatile String code;

    public CheckSmsCodeRequest(Context context) {
        super(context);
    }

    /**
     * 验证用户输入的短信验证码和手机.
     *
     * @param phone phone
     * @param code  验证码
     */
    public void verifySmsCode(String phone, String code) {
        this.phone = phone;
        this.code = code;
        // Each new verification starts with a fresh retry allowance.
        clearRetry();
        sendSmsCodeCheck(phone, code);
    }

    private void sendSmsCodeCheck(String phone, String code) {
        CommandRequest request = ServerRequestBuilder.createCheckSmsCodeRequest(mContext, phone, code);
        doRequestAsync(mContext, this, request);
    }

    /**
     * 从服务器获取短信验证的结果.
     *
     * @param result
     * @param phone
     */
    public abstract void onVerifySmsCodeResult(int result, String phone);

    @Override
    protected void onRequestFinished(int result) {
        // Result 0 triggers another send with the stored values; any other result ends the attempt
        // through the callback, without the eventDataListener.
        if (result == 0) {
            sendSmsCodeCheck(phone, code);
        } else {
            onVerifySmsCodeResult(result, phone);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        if (canRetry()) {
            requestWithoutError();
        } else {
            EventBus.getDefault().post(new CheckSmsCodeEvent(50, serial, errorCode));
        }
    }

    public final void onEventMainThread(CheckSmsCodeEvent event) {
        long serial = event.getSerial();
        // The command code is not compared here; the serial and the registration check decide
        // whether the event belongs to this request.
        if (needProcess(serial) && EventBus.getDefault().isRegistered(this)) {
            // Cleanup runs before the callback, so the subclass receives the result with this
            // serial already stopped.
            stopRequest(serial);
            unregisterEvent(this);
            onVerifySmsCodeResult(event.getResult(), phone);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + serial + "," +
                    "serial:" + mSerials);
        }
    }

}
