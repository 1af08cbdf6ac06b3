package com.zenlavex.homemate.socket.netty;

import java.nio.charset.Charset;
import java.util.Locale;

import io.netty.buffer.ByteBuf;

/**
 * 服务器/主机返回的一帧数据。
 * Layout: bytes 0-1 "hd", 2-3 the whole frame length, 4-5 the protocol type ("pk", "dk", ...),
 * 6-9 the CRC32 of the payload, 10-41 the session id, 42 onward the payload.
 */
public class BaseResResp {

    private static final int HEAD_LENGTH = 42;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private int len;
    private int actualLength;
    private String pt;
    private String crc;
    private String sessionID;
    private byte[] bytePlayLoad;
    private String ip;
    private int port;
    /**
     * The command is only known once the payload is decrypted; -1 until then.
     */
    private int cmd = -1;

    /**
     * Fills this frame from buf (a whole frame, from its first byte) and returns it. The buffer's
     * reader index is not moved.
     */
    public BaseResResp getRes(ByteBuf buf) {
        int start = buf.readerIndex();
        actualLength = buf.readableBytes();
        len = buf.getUnsignedShort(start + 2);
        if (actualLength < HEAD_LENGTH) {
            return this;
        }
        byte[] head = new byte[HEAD_LENGTH];
        buf.getBytes(start, head);
        pt = new String(head, 4, 2, UTF_8);
        StringBuilder sb = new StringBuilder(8);
        for (int i = 6; i < 10; i++) {
            sb.append(String.format(Locale.ENGLISH, "%02X", head[i] & 0xff));
        }
        crc = sb.toString();
        sessionID = new String(head, 10, 32, UTF_8);
        bytePlayLoad = new byte[actualLength - HEAD_LENGTH];
        buf.getBytes(start + HEAD_LENGTH, bytePlayLoad);
        return this;
    }

    public int getLen() {
        return len;
    }

    public int getActual_Length() {
        return actualLength;
    }

    public String getPt() {
        return pt;
    }

    /**
     * Upper-case hex, the form AppUtils.crc32Hex gives.
     */
    public String getCrc() {
        return crc;
    }

    public String getSessionID() {
        return sessionID;
    }

    public byte[] getBytePlayLoad() {
        return bytePlayLoad;
    }

    public int getCmd() {
        return cmd;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String toString() {
        return "BaseResResp{len=" + len + ", actualLength=" + actualLength + ", pt=" + pt + ", crc=" + crc
                + ", sessionID=" + sessionID + ", ip=" + ip + ", port=" + port + "}";
    }
}
