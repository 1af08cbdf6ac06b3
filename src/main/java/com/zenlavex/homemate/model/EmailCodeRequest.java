/*
 * Requests an email verification code, with retries handled by RetryableRequest. startGetEmailCode
 * stores the email and type, resets the retry count and starts the sequence with requestWithError.
 * When that sequence finishes, onRequestFinished sends the real cmd-68 request on result 0, or
 * reports any other result. The cmd-68 reply on the main thread stops the request, unregisters,
 * and then calls onEmailCodeResult followed by the optional listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.GetEmailCodeEvent;
import com.zenlavex.homemate.model.base.RetryableRequest;

import de.greenrobot.event.EventBus;

/**
 * 获取邮件验证码的Model，内置重试机制。
 */
public abstract class EmailCodeRequest extends RetryableRequest {

    /**
     * Kept on the object so that retries and onRequestFinished reuse the address given to
     * startGetEmailCode.
     */
    private volatile String email;
	private int type;

	public EmailCodeRequest(Context context) {
		super(context);
	}

	public void startGetEmailCode(String email, int type) {
		this.email = email;
		this.type = type;
		// Clears the retry count before each new start, so attempts from an earlier run do not
		// count.
		clearRetry();
		requestWithError(email);
	}

	/**
	 * 请求网络接口
	 */
	private void requestEmailCode(String email) {
		// type is read from the field here, so it must be set by startGetEmailCode before the
		// sequence finishes.
		CommandRequest request = ServerRequestBuilder.buildEmailCode(mContext, email, type);
		doRequestAsync(mContext, this, request);
	}

	public final void onEventMainThread(GetEmailCodeEvent event) {
        long reSerial = event.getSerial();
		if (needProcess(reSerial) && event.getCmd() == 68) {
			stopRequest(reSerial);
			unregisterEvent(this);
			// A non-zero result can reach onEmailCodeResult twice: once here from the reply, and
			// once from onRequestFinished.
			onEmailCodeResult(event.getResult());

			if (eventDataListener != null) {
				eventDataListener.onResultReturn(event);
			}
		} else {
			Logger2.getCommDebugLogger().logError(
					"onEventMainThread()-Serial not equal." + "reSerial:" + reSerial
							+ ",serial:" + mSerials
			);
		}
	}

	/**
	 * 结果为0时请求邮箱验证码，否则回调结果
	 */
	@Override
	protected void onRequestFinished(int result) {
		if (result == 0) {
			requestEmailCode(email);
		} else {
			onEmailCodeResult(result);
		}
	}

	public abstract void onEmailCodeResult(int result);

	@Override
	protected final void onAsyncException(String uid, long serial, int errorCode) {
		// While retries remain, the whole sequence restarts. After that, errorCode 10322 is
		// reported as result 10341 in a cmd-68 event; other codes are reported as they are.
		if (canRetry()) {
			requestWithError(email);
		} else if (errorCode == 10322) {
			EventBus.getDefault().post(new GetEmailCodeEvent(68, serial, 10341));
		} else {
			EventBus.getDefault().post(new GetEmailCodeEvent(68, serial, errorCode));
		}
	}
}
