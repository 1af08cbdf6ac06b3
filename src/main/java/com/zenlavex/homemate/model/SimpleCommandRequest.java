package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * 通用指令.
 */
public class SimpleCommandRequest extends BaseRequest {

    /**
     * 发送指令.
     *
     * @param context 上下文.
     * @param uid     设备uid.
     * @param command 指令串.
     */
    public void sendCommand(Context context, String uid, String command) {
        // The inherited cmd is set to 267 before each send.
        cmd = 267;
        CommandRequest commandRequest = ServerRequestBuilder.SimpleCommand(context, uid, command);
        // The request is built with the given context but sent with mContext.
        doRequestAsync(mContext, this, commandRequest);
    }

    /**
     * 成功返回.主线程.
     *
     * @param event 返回对象.
     */
    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // Success and failure both end in onCommandResult; only the result code tells them apart.
        onCommandResult(event.getResult());
    }

    /**
     * 失败返回.主线程.
     *
     * @param event 返回对象.
     */
    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        onCommandResult(event.getResult());
    }

    /**
     * 结果返回.
     *
     * @param result 结果code.
     */
    public void onCommandResult(int result) {
    }

}
