/*
 * Builds the handler chain for each new client channel: optional TLS first, then framing into
 * BaseResResp objects, byte-array coding, and finally ResponseHandler.
 */
package com.zenlavex.homemate.socket.netty;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.bytes.ByteArrayDecoder;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.ssl.SslHandler;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

public class PipelineInitializer extends ChannelInitializer {

    private final SSLContext sslContext;

    /**
     * Both this flag and the system property must allow SSL before a handler is added.
     */
    private boolean useSsl = false;

    @Override
    public void initChannel(Channel channel) throws Exception {
        // The cast assumes the initializer is installed only on socket channels.
        SocketChannel socketChannel = (SocketChannel) channel;
        initPipeline(socketChannel);
    }

    /**
     * 构造函数
     *
     * @param sslContext ssl 上下文对象 用于创建SSL引擎使用
     */
    public PipelineInitializer(SSLContext sslContext, boolean useSsl) {
        this.sslContext = sslContext;
        this.useSsl = useSsl;
    }

    public void initPipeline(SocketChannel ch) throws Exception {
        // Order matters: SSL must come first so PacketDecoder sees plaintext, and ResponseHandler
        // must come last so it receives the decoded BaseResResp objects.
        ChannelPipeline pipeline = ch.pipeline();
        // homemate.server.ssl=false (a local run against the plain stand-in server) leaves SSL out.
        if (useSsl && Boolean.parseBoolean(System.getProperty("homemate.server.ssl", "true"))) {
            // 向 pipeline 链中添加 SSL 安全验证工厂
            SSLEngine sslEngine = sslContext.createSSLEngine();
            // Client mode, because this side opens the connection and starts the TLS handshake.
            sslEngine.setUseClientMode(true);
            pipeline.addLast(new SslHandler(sslEngine));
        }
        //将入站数据转换为输出出ByteBuff,并释放ByteBuff内存
        pipeline.addLast(new PacketDecoder());
        //解析出来的byte[]字节转换为object
        pipeline.addLast(new ByteArrayDecoder());
        //消息传出自动编码  解码消息-编码消息
        pipeline.addLast(new ByteArrayEncoder());
        // 消息请求发出去 后的处理 返回数据 服务端数据处理
        pipeline.addLast(new ResponseHandler());
    }
}
