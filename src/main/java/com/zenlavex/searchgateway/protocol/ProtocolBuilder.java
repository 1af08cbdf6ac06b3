/*
 * Builds outgoing gateway commands. The JSON body is encrypted, its CRC is computed, and a 42-byte
 * header is placed in front of it. The header carries the hd marker, the total length, a
 * two-character protocol type, the CRC and a 32-byte session id. generateSerial supplies the
 * serial that the query command embeds, and MessageParser reads the same layout back.
 */
package com.zenlavex.searchgateway.protocol;

import android.content.Context;

import com.zenlavex.searchgateway.exception.HEncryptException;
import com.zenlavex.searchgateway.util.ChecksumUtils;
import com.zenlavex.searchgateway.util.LogUtils;
import com.zenlavex.searchgateway.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成应用指令协议
 * <p>
 */
public class ProtocolBuilder {

    private static final String TAG = "b";
    private static final String HEAD_MARK = "hd";
    /**
     * 2 marker + 2 length + 2 type + 4 CRC + 32 session id bytes. MessageParser uses the same
     * value to find the body.
     */
    public static final int HEAD_LENGTH = 42;
    public static final String UID_KEY = "uid";
    public static final String CMD_KEY = "cmd";
    public static final String SERIAL_KEY = "serial";

    /**
     * 截取系统生成的毫秒数，取其低6位，如果以0开头，则去掉0；解析失败时返回8.
     *
     * @return serial
     */
    public static long generateSerial() {
        String currentTime = System.currentTimeMillis() + "";
        int len = currentTime.length();
        // The value 8 survives only if parsing throws.
        long serial = 8;
        try {
            if (len <= 6) {
                serial = Integer.valueOf(currentTime);
            } else {
                // Example: a millisecond value ending in 012345 yields 12345, because the leading
                // zero disappears when parsed. Results range from 0 to 999999.
                serial = Integer.valueOf(currentTime.substring(len - 6));// 取低6位
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serial;
    }

    /**
     * 查找网关发送命令,命令格式为:{"cmd":86,"serial":serial}
     *
     * @param context 上下文
     * @return 加密后带协议头的命令，失败时为null
     */
    public static byte[] buildQueryGatewayCmd(Context context, String uid, long serial) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(CMD_KEY, 0x56);
            jsonObject.put(SERIAL_KEY, serial);

            // The null key and salt true must stay in step with MessageParser's decrypt call.
            final byte[] json = AesCrypto.encrypt(jsonObject.toString().getBytes(), null, true);

            // 计算crc校验
            final String crc = ChecksumUtils.getCrc(json);
            // 构建head
            final int length = HEAD_LENGTH + json.length;// 长度
            // Example: a 32-byte encrypted body gives a total length of 74 written into the
            // header. A null session id becomes 32 spaces.
            final byte[] head = buildHead(length, "pk", crc, null);

            final byte[] queryGatewayCmd = new byte[length];
            System.arraycopy(head, 0, queryGatewayCmd, 0, HEAD_LENGTH);
            System.arraycopy(json, 0, queryGatewayCmd, HEAD_LENGTH, json.length);

            LogUtils.debug(TAG, "queryGatewayCmd()-jsonObject:" + jsonObject);

            return queryGatewayCmd;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (HEncryptException e) {
            e.printStackTrace();
        }
        // Null on a JSON or encryption failure, so callers must check before sending.
        return null;
    }

    /**
     * Expects a type of at least two characters and a CRC hex string that decodes to the four
     * bytes at offsets 6-9.
     */
    private static byte[] buildHead(int length, String protocolAndClientType, String crc, String sessionId) {
        byte[] temp = new byte[HEAD_LENGTH];
        // 1.2位头部标识符hd
        char[] headMark = HEAD_MARK.toCharArray();
        temp[0] = (byte) headMark[0];
        temp[1] = (byte) headMark[1];
        // 2.2个字节长度标识
        StringUtils.putInt(temp, length, 2);
        // 3.2个字节协议及客户端类型
        char[] protocolType = protocolAndClientType.toCharArray();
        temp[4] = (byte) protocolType[0];
        temp[5] = (byte) protocolType[1];
        // 4.4个字节crc校验值
        byte[] subCrcBytes = StringUtils.hexToBytes(crc);
        int len = subCrcBytes.length;
        for (int i = 6; i < len + 6; i++) {
            temp[i] = subCrcBytes[i - 6];
        }

        // 5.32位sessionId，为空时填充32个空格
        if (sessionId == null) {
            sessionId = "";
            for (int i = 0; i < 32; i++) {
                sessionId += " ";
            }
        }
        byte[] head = new byte[HEAD_LENGTH];
        // Takes marker, length, type and CRC (bytes 0-9) from the scratch array.
        System.arraycopy(temp, 0, head, 0, 10);
        // A non-empty session id must encode to at least 32 bytes, and only the first 32 are
        // copied. An empty one leaves bytes 10-41 as zero.
        if (!StringUtils.isEmpty(sessionId)) {
            System.arraycopy(sessionId.getBytes(), 0, head, 10, 32);
        } else {
            LogUtils.warn(TAG, "getHead()-sessionId is empty");
        }
        return head;
    }
}
