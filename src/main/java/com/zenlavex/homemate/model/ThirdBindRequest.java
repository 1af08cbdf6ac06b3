/*
 * Binds a third-party account: startBind stores the account details, then sends a command with the
 * config state set to 2 and waits for the reply with command 122. On a zero result the local
 * third-account row with the returned third id is deleted, and the account from the reply is
 * written through updateAccount. Every reply ends in onBindResult and the optional listener. Send
 * failures are posted as a 122 event with no account.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.event.ThirdBindEvent;

import de.greenrobot.event.EventBus;

/**
 * 绑定第三方账号
 */
public abstract class ThirdBindRequest extends BaseRequest {
    /**
     * The bind details are stored in fields so that requestBind can build the command from them.
     */
    private volatile String thirdAccountId;
    private volatile String thirdToken;
    private volatile String thirdNickname;
    private volatile String thirdExtra;
    private volatile int bindType;
    private volatile String thirdSecret;
    private String thirdLanguage;
    private Context context;
    private ThirdAccountDao thirdAccountDao;

    public ThirdBindRequest(Context context) {
        this.context = context;
        thirdAccountDao = new ThirdAccountDao();
    }

    public void startBind(String thirdAccountId, String thirdToken,
                          String thirdNickname, String thirdExtra, int bindType, String thirdSecret, String language) {
        this.thirdAccountId = thirdAccountId;
        this.thirdToken = thirdToken;
        this.thirdNickname = thirdNickname;
        this.thirdExtra = thirdExtra;
        this.bindType = bindType;
        this.thirdSecret = thirdSecret;
        this.thirdLanguage = language;
        requestBind();
    }

    /**
     * Unregisters first so that no reply is handled while the request is being stopped.
     */
    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 绑定第三方账号
     */
    private void requestBind() {
        CommandRequest commandRequest = ServerRequestBuilder.buildThirdBind(mContext,
                thirdAccountId, thirdToken, thirdNickname, thirdExtra, bindType, thirdSecret, thirdLanguage);
        // The config state is set to 2 before sending, as in the other third-account requests
        // here.
        commandRequest.getConfig().state = 2;
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(ThirdBindEvent thirdBindEvent) {
        long receiveSerial = thirdBindEvent.getSerial();
        boolean isProcess = needProcess(receiveSerial);
        // Replies whose serial this request did not issue are logged and dropped.
        if (!isProcess) {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + receiveSerial + ",serial:" + mSerials);
            return;
        }
        switch (thirdBindEvent.getCmd()) {
            case 122:
                stopRequest(receiveSerial);
                unregisterEvent(this);
                if (thirdBindEvent.getResult() == 0) {
                    // Any row with the same third id is deleted before the returned account is
                    // written, so the reply's account replaces the old one.
                    thirdAccountDao.deleteByThirdId(thirdBindEvent.thirdAccount.getThirdId());
                    thirdAccountDao.updateAccount(thirdBindEvent.thirdAccount);
                }
                onBindResult(thirdBindEvent.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(thirdBindEvent);
                }
                break;
            default:
                Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + receiveSerial + ",serial:" + mSerials);
                break;
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // The account is null here, but a non-zero errorCode as the result keeps the handler from
        // reading it.
        ThirdBindEvent event = new ThirdBindEvent(122, serial, errorCode, null);
        EventBus.getDefault().post(event);
    }

    /**
     * @param result 错误码    0: 成功
     */
    public abstract void onBindResult(int result);
}
