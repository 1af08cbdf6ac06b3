/*
 * Receives decoded frames at the end of the pipeline and forwards them, with the application
 * context, to SocketMessageHandler. On any pipeline exception it logs the error and closes the
 * channel.
 */
package com.zenlavex.homemate.socket.netty;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.socket.SocketMessageHandler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

/**
 * Socket 消息处理器
 */
public class ResponseHandler extends SimpleChannelInboundHandler {

    /**
     * One per handler instance, and the pipeline initializer builds a new handler for each
     * channel.
     */
    private SocketMessageHandler messageHandler;

    public ResponseHandler() {
        //最终处理数据
        messageHandler = new SocketMessageHandler(ViHomeApplication.getContext());
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The cast relies on PacketDecoder, earlier in the pipeline, emitting BaseResResp objects.
        BaseResResp res = (BaseResResp) msg;
        handleResponse(ctx, res);
    }

    // Socket 服务出现异常
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable e) {
        Logger2.getCommLogger().logWarn("Socket exception.ctx:" + ctx);
        Logger2.getCommLogger().logErrorWithMessage( "Netty Exception", e);
        e.printStackTrace();
        // After any exception the connection is closed rather than kept open.
        ctx.close();
    }

    /**
     * 处理返回的数据
     */
    protected void handleResponse(ChannelHandlerContext ctx, BaseResResp res) throws Exception {
        messageHandler.onResponse(ViHomeApplication.getContext(), res);
    }
}
