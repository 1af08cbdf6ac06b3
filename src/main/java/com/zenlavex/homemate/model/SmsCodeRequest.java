/*
 * Requests an SMS verification code for a phone number, optionally preceded by a first step
 * through requestWithError. With type 0, startGetSmsCode2 calls requestWithError;
 * onRequestFinished then sends the real code request on result 0 or reports the failure. Send
 * errors go back through requestWithError while canRetry allows, and after that a GetSmsCodeEvent
 * with command 49 is posted. The reply handler maps result 28 to 0 before calling
 * onGetSmsCodeResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.GetSmsCodeEvent;
import com.zenlavex.homemate.model.base.RetryableRequest;

import de.greenrobot.event.EventBus;

/**
 * 获取验证码请求
 */
public abstract class SmsCodeRequest extends RetryableRequest {
    private static final String TAG = SmsCodeRequest.class.getSimpleName();
    /**
     * Kept so retries and the follow-up code request reuse the number from the latest
     * startGetSmsCode2 call.
     */
    private volatile String phone;
    private int smsType;

    public SmsCodeRequest(Context context) {
        super(context);
    }



    /**
     * 获取验证码
     *
     * @param phone 接收短信的手机号码
     * @param getSmsType 获取短信类型 0–格式检查  1–验证码
     */
    public void startGetSmsCode2(String phone, int getSmsType) {
        Logger2.getCommDebugLogger().logDebug((Object) ("startGetSmsCode()-phone:" + phone + ",getSmsType:" + getSmsType));
        this.phone = phone;
        this.smsType = getSmsType;
        // Retry state is cleared at each start, before either branch sends anything.
        clearRetry();
        if (smsType == 0) {
            requestWithError(this.phone);
        } else {
            requestSmsCode(this.phone);
        }
    }

    /**
     * 获取请求验证码
     *
     * @param phone 接收短信的手机号码
     */
    private void requestSmsCode(String phone) {
        // smsType from the latest start is sent, so the code request that follows a type-0 first
        // step also carries type 0.
        CommandRequest commandRequest = ServerRequestBuilder.buildSmsCode(mContext, phone, this.smsType);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(GetSmsCodeEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 49) {
            unregisterEvent(this);
            stopRequest(serial);
            int result = event.getResult();
            if (result == 28) {
                //该结果码视为获取验证码成功
                result = 0;
            }
            onGetSmsCodeResult(result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onRequestFinished(int result) {
        // Result 0 from the first step leads on to the code request; any other result goes
        // straight to the subclass without an SMS being requested.
        if (result == 0) {
            //请求验证码
            requestSmsCode(phone);
        } else {
            onGetSmsCodeResult(result);
        }
    }

    @Override
    protected final void onAsyncException(String phone, long serial, int result) {
        Logger2.getCommDebugLogger().logWarn("onAsyncException()-uid:" + phone + ",serial:" + serial + ",errorCode:" + result);
        if (canRetry()) {
            //重试
            requestWithError(this.phone);
        } else {
            //不能重试，回调
            EventBus.getDefault().post(new GetSmsCodeEvent(49, serial, result));
        }
    }

    /**
     * 获取验证码结果回调
     *
     * @param result 0–请求验证码成功
     */
    public abstract void onGetSmsCodeResult(int result);
}
