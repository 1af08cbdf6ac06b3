/*
 * Sends one key action for a device as a local-only command and routes both successful and failed
 * replies to the single onResult hook, which subclasses override.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.base.RequestConfig;

/**
 * 描述:按键控制
 */
public class KeyControlRequest extends BaseRequest {
    public static final String KEY_NO = "keyNo";
    public static final String KEY_ACTION = "keyAction";

    /**
     * 发送按键控制命令（仅本地）
     */
    public void sendKeyCommand(String uid, String deviceId, int keyNo, int keyAction) {
        cmd = 0x78;
        CommandRequest commandRequest = ServerRequestBuilder
                .buildKeyCommand(mContext, uid, deviceId, keyNo, keyAction,
                        RequestConfig.getOnlyLocalConfig());
        doRequestAsync(mContext, this, commandRequest);
    }

    /**
     * 主线程成功返回
     */
    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        // The base handling runs first, so onResult sees the event only after it.
        super.onMainThreadSuccessResult(event);
        onResult(event);
    }

    /**
     * 主线程失败返回
     */
    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        onResult(event);
    }

    /**
     * Empty by default. It is called for success and failure alike, so an override must check the
     * event itself to tell them apart.
     */
    public void onResult(BaseEvent event) {
    }

}
