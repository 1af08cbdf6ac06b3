/*
 * Reports the phone's push token to the server with the device language and the OS name "Android",
 * and waits for the reply with command 83. The three startTokenReport overloads chain: the one
 * without arguments reads the token, the one-argument form adds language and OS, and the
 * three-argument form builds and sends the command. Send failures are posted as an 83 event. Only
 * onTokenReportResult is called, with no listener call.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.TokenReportEvent;
import com.zenlavex.homemate.util.DeviceUtils3;

import de.greenrobot.event.EventBus;

/**
 * 推送Token上报
 */
public abstract class TokenReportRequest extends BaseRequest {

    private String mOs;
    private String mPhoneToken;
    private String mLanguage;
    private Context mContext;

    public TokenReportRequest(Context context) {
        // The context argument is ignored and the application context is stored instead, so this
        // request keeps no reference to the caller's context.
        this.mContext = ViHomeApplication.getAppContext();
    }


    /**
     * 上报手机推送Token
     *
     */
    public void startTokenReport() {
        // The token read here is passed on to the one-argument overload, which also stores it.
        this.mPhoneToken = DeviceUtils3.getPushToken(mContext);
        startTokenReport(mPhoneToken);
    }

    public void startTokenReport(String phoneToken) {
        mLanguage = DeviceUtils3.getLanguage(mContext);
        mOs = "Android";
        mPhoneToken = phoneToken;
        startTokenReport(mLanguage, mOs, mPhoneToken);
    }


    public void startTokenReport(String language, String os, String phoneToken) {
        CommandRequest commandRequest = ServerRequestBuilder.buildTokenReport(mContext, language, os, phoneToken);
        // The config state is set to 2 before sending, as in the other requests here.
        commandRequest.getConfig().state = 2;
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(TokenReportEvent tokenReportEvent) {
        long receiveSerial = tokenReportEvent.getSerial();
        boolean isProcess = needProcess(receiveSerial);
        // Replies whose serial this request did not issue are logged and dropped.
        if (!isProcess) {
            Logger2.getCommDebugLogger().logError("Serial not equal.reSerial:"
                    + receiveSerial + ",serial:" + mSerials);
            return;
        }
        switch (tokenReportEvent.getCmd()) {
            case 83:
                stopRequest(receiveSerial);
                unregisterEvent(this);
                // Unlike the other requests here, the optional eventDataListener is not called.
                onTokenReportResult(tokenReportEvent.getResult());
                break;
            default:
                Logger2.getCommDebugLogger().logError("Serial not equal.reSerial:"
                        + receiveSerial + ",serial:" + mSerials);
                break;
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // errorCode becomes the result, so onTokenReportResult receives a non-zero code on
        // failure.
        TokenReportEvent tokenReportEvent = new TokenReportEvent(83, serial, errorCode);
        EventBus.getDefault().post(tokenReportEvent);
    }

    /**
     * [Synopsis] 推送Token上报的响应
     *
     * @param result int 结果（0:成功；>0:失败）
     */
    public abstract void onTokenReportResult(int result);

}
