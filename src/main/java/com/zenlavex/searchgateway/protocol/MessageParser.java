/*
 * Turns a received message into a JSONObject. It checks the hd marker and the declared length,
 * checks the body's CRC against the header, decrypts the body when encryption is on, and parses
 * the result as JSON. Every rejection or failure returns null instead of throwing. Receive logging
 * is suppressed for the qa protocol type.
 */
package com.zenlavex.searchgateway.protocol;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenlavex.searchgateway.constant.FeatureFlags;
import com.zenlavex.searchgateway.util.ChecksumUtils;
import com.zenlavex.searchgateway.util.LogUtils;
import com.zenlavex.searchgateway.util.StringUtils;

public class MessageParser {

    private static final String TAG = "e";

    /**
     * 解析网关命令返回值。
     *
     * @param messageByte 返回的byte消息
     * @param remoteIp    网关的ip
     * @param remotePort  网关的端口
     * @return 网关协议转换到JSONObject
     */
    public static JSONObject parseMessage(byte[] messageByte, String remoteIp, int remotePort) {
        // Four bytes cover the marker and the length field, the least needed before either can be
        // read.
        if (messageByte == null || messageByte.length < 4) {
            LogUtils.warn(TAG, "progressMessage()-message is null or message's length less 4.");
            return null;
        }
        String head = StringUtils.getString(messageByte, 2, 0);
        if (!"hd".equals(head)) {//判断head是不是合法的，如果不是，则丢弃
            LogUtils.error(TAG, "progressMessage()-head is wrong[" + head + "],head:" + StringUtils.toHex(messageByte));
            return null;
        }
        int len = StringUtils.getInt(messageByte, 2);//读取消息体长度
        // A declared length below the 42-byte header is dropped, and a length of exactly 18 is
        // dropped without the error log.
        if (len < ProtocolBuilder.HEAD_LENGTH) {//如果不合法，则丢弃
            if (len != 18) {
                LogUtils.error(TAG, "progressMessage()-length is wrong.len[" + len + "]");
            }
            return null;
        }

        // Header fields follow the layout written by ProtocolBuilder.buildHead: type at bytes 4-5,
        // CRC at 6-9 and session id at 10-41. The body runs from byte 42 to the end of the array.
        // The declared length is only checked against the minimum and is not used to trim the
        // body.
        try {
            //读取协议类型及客户端类型
            String protocolTypeAndApp = StringUtils.getString(messageByte, 2, 4);
            //读取crc校验值
            String crc = StringUtils.getHex(messageByte, 6, 4);
            //读取sessionId值
            String sessionId = StringUtils.getString(messageByte, 32, 10);
            //读取消息体
            byte[] jsonBytes = Arrays.copyOfRange(messageByte, ProtocolBuilder.HEAD_LENGTH, messageByte.length);
            //计算crc校验值
            String reCrc = ChecksumUtils.getCrc(jsonBytes);
            //日志打印开关（qa类型不打印）
            boolean LOG_ENABLE = FeatureFlags.LOG_ENABLED && !"qa".equals(protocolTypeAndApp);
            if (LOG_ENABLE) {
                LogUtils.debug("Receive", "protocolType[" + protocolTypeAndApp + "],crc:" + crc + ",sessionId:" + sessionId + ",jsonLen:" + jsonBytes.length + ",ip:" + remoteIp + ",port:" + remotePort
                        + ",\nBefore decrypt json[" + StringUtils.toHex(jsonBytes) + "]");
            }
            // The CRC covers the still-encrypted body, as on the sending side, and hex case is
            // ignored. A mismatch only logs and falls through to return null.
            if (crc != null && crc.equalsIgnoreCase(reCrc)) {// crc计算值相同
                if (FeatureFlags.ENCRYPTION_ENABLED) {//解密消息体
                    // A null key with salt true matches the encryption in ProtocolBuilder, so both
                    // sides must change together.
                    jsonBytes = AesCrypto.decrypt(jsonBytes, null, true);
                }
                // A failed decrypt throws HDecryptException, which the generic catch below
                // handles.
                if (jsonBytes == null) {//解密异常
                    LogUtils.error(TAG, "progressMessage()-jsonBytes is null after decrypt.");
                    return null;
                }
                // Uses the platform default charset rather than NetworkConstants.CHARSET.
                String json = new String(jsonBytes);
                if (LOG_ENABLE) {
                    LogUtils.info("Receive", "After decrypt json[" + json + "]");
                }
                JSONObject jsoObject = new JSONObject(json);
                return jsoObject;
            } else {
                if (LOG_ENABLE) {
                    LogUtils.error(TAG, "messageReceived()-crc isn't equal.crc:" + crc + ",reCrc:" + reCrc);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a CRC mismatch or any caught exception, including malformed JSON.
        return null;
    }
}
