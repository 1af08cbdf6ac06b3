/*
 * Cuts the TCP byte stream into frames and turns each valid frame into a BaseResResp for the next
 * handler. A frame is passed on only if it starts with "hd", its stated length equals its actual
 * length, its payload is non-empty and the payload CRC matches. Otherwise the frame is consumed
 * and nothing is passed on.
 */
package com.zenlavex.homemate.socket.netty;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.IdValidator;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

/**
 * socket 数据包解码器
 * 数据包需要加上包头，数据长度，包体等
 */
public class PacketDecoder extends LengthFieldBasedFrameDecoder {

    public PacketDecoder() {
        // The length field sits at offset 2, is two bytes long and holds the whole frame size
        // including the 4-byte prefix, hence the -4 adjustment; nothing is stripped. Example: a
        // field value of 100 yields 4 + 100 - 4 = 100 bytes.
        super(Integer.MAX_VALUE, 2, 2, -4, 0);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        // Null means a full frame has not arrived yet; Netty keeps the bytes and calls decode
        // again.
        ByteBuf buf = (ByteBuf) super.decode(ctx, in);
        if (buf == null) {
            return null;
        }
        try {
            if (buf.readableBytes() < 4) {
                return null;
            }

            String remoteAddr = ctx.channel().remoteAddress().toString();
            byte[] headData = new byte[2];
            buf.getBytes(0, headData, 0, 2);
            if (headData[0] != 'h' || headData[1] != 'd') {
                Logger2.getCommLogger().logError("Head data wrong." + IdValidator.toHexString(headData) + ",from " + remoteAddr);
                return null;
            }
            BaseResResp baseResResp = new BaseResResp();

            BaseResResp res = baseResResp.getRes(buf);
            if (res.getLen() != res.getActual_Length()) {
                Logger2.getCommLogger().logError("Data length wrong."
                        + "Data pakeage length :" + res.getLen() + "  " +
                        "in len data pakeage length:" + res.getActual_Length() + " " +
                        "two not equals,from " + remoteAddr);
                return null;
            }
            // check crc
            byte[] playLoad = res.getBytePlayLoad();
            if (playLoad == null || playLoad.length <= 0) {
                return null;
            }
            String crcInData = res.getCrc();
            String crcInCount = AppUtils.crc32Hex(playLoad);
            if (crcInData.equals(crcInCount)) {
                String ipAndPort = remoteAddr.replace("/", "");
                int lastColon = ipAndPort.lastIndexOf(":");
                String ip = ipAndPort.substring(0, lastColon);
                String portStr = ipAndPort.substring(lastColon + 1);
                baseResResp.setIp(ip);
                try {
                    baseResResp.setPort(Integer.parseInt(portStr));
                } catch (NumberFormatException e) {
                    Logger2.getCommLogger().logException(e);
                    baseResResp.setPort(10002);//设置默认的真实端口
                }
                Logger2.getCommLogger().logInfo("Receive data sessionID:" + res.getSessionID() + " from " + remoteAddr);
            } else {
                Logger2.getCommLogger().logError("Crc not same."
                        + "Data in playLoad crc :" + crcInData
                        + "  get date playLoad count crc :" + crcInCount
                        + " two not equals." + res);
                return null;
            }

            return res;
        } finally {
            // The frame from super.decode is a retained slice that this method owns, so it is
            // released on every path, including the early returns.
            buf.release();
        }
    }
}
