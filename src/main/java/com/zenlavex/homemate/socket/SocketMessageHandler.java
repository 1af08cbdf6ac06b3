/*
 * Turns an incoming server packet into a JSON object and passes it to ServerResponseHandler.
 * onRawMessage takes a raw byte array and checks the "hd" head, the length field and the payload
 * CRC itself. onResponse takes a BaseResResp that PacketDecoder has already framed and
 * CRC-checked. Both paths decrypt the payload with the session's stored key when the protocol type
 * is "dk" or "pk", parse it as JSON and hand it on with the session id, ip and port. A failure
 * inside the try block is logged and the message dropped.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.searchgateway.protocol.AesCrypto;
import com.zenlavex.homemate.core.ServerResponseHandler;
import com.zenlavex.searchgateway.exception.HDecryptException;
import com.zenlavex.homemate.prefs.ServerKeyPrefs;
import com.zenlavex.homemate.prefs.SocketTimeCache;
import com.zenlavex.homemate.socket.netty.BaseResResp;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.IdValidator;

import java.util.Arrays;

import org.json.JSONObject;

public class SocketMessageHandler {

    private ServerResponseHandler coreHandler;

    public SocketMessageHandler(Context context) {
        coreHandler = new ServerResponseHandler(context);
    }

    /**
     * Returns false only when a time is stored for the key, lies in the past and is under 10000 ms
     * old. Example: stored 1000 and now 5000 gives a gap of 4000 and false; now 12000 gives 11000
     * and true. An empty key, no stored time or a future time gives true.
     */
    public static boolean isNotExpired(String uidKey) {
        if (!IdValidator.isEmpty(uidKey)) {
            long storeTime = SocketTimeCache.getSocketTime(uidKey);
            long currentTime = System.currentTimeMillis();
            if (storeTime > 0) {
                if (currentTime > storeTime && currentTime - storeTime < 10000L) {
                    return false;
                }
            }
        }
        return true;

    }

    public void onRawMessage(Context context, byte[] message, String ip, int port) throws Exception {
        // Fewer than 4 bytes cannot hold the two-byte head and the two-byte length field.
        if (message == null || message.length < 4) {
            Logger2.getCommDebugLogger().logWarn("message is null or message's length less 4.");
            return;
        }
        boolean isTcpProtocol = false;
        String head = IdValidator.readString(message, 2, 0);
        if (!"hd".equals(head)) {
            Logger2.getCommDebugLogger().logError("head is wrong[" + head + "],head:" + IdValidator.toHexString(message));
            return;
        }
        int packLen = IdValidator.readUnsignedShort(message, 2);
        // The header before the JSON takes 42 bytes, so shorter declared lengths are dropped. A
        // length of 18 is dropped without an error log.
        if (packLen < 42) {
            isTcpProtocol = packLen != 18;
            if (isTcpProtocol) {
                Logger2.getCommDebugLogger().logError("length is wrong.len[" + packLen + "]");
            }
            return;
        }
        try {
            String protocolType = IdValidator.readString(message, 2, 4);
            String crc = IdValidator.readHexString(message, 6, 4);
            String sessionId = IdValidator.readString(message, 32, 10);
            // The payload is everything after the 42-byte header, measured from the actual array
            // length.
            byte[] jsonBytes = Arrays.copyOfRange(message, 42, message.length);
            String jsonStr = new String(jsonBytes, "UTF-8");
            String reCrc = AppUtils.crc32Hex(jsonBytes);
            // Packets of type "qa" are handled without info logs.
            boolean showLog = !"qa".equals(protocolType);
            if (showLog) {
                Logger2.getCommDebugLogger().logInfo("protocolType[" + protocolType + "],crc:" + crc + ",sessionId:" + sessionId + ",jsonLen:" + jsonBytes.length + ",ip:" + ip + ",port:" + port);
            }

            // The CRC is compared without regard to case, so upper-case and lower-case hex both
            // match.
            if (crc == null || !crc.equalsIgnoreCase(reCrc)) {
                if (showLog) {
                    Logger2.getCommDebugLogger().logError("messageReceived()-crc isn't equal.crc:" + crc + ",reCrc:" + reCrc);
                }
                return;
            }
            boolean isRsa = protocolType.equals("dk")
                    || protocolType.equals("pk");
            // The key is looked up for every packet but used only for "dk" and "pk". An empty key
            // is logged, and decryption is still attempted.
            String key = ServerKeyPrefs.getKeyForSession(context, sessionId);
            if (isRsa) {
                if (IdValidator.isEmpty(key)) {
                    Logger2.getCommDebugLogger().logWarn("key:" + key + ",sessionId:" + sessionId + ",ip:" + ip);
                }
                try {
                    // isPkValue picks the mode from the protocol type. A decrypt error is treated
                    // like a null result and drops the packet.
                    jsonBytes = AesCrypto.decrypt(jsonBytes, key, AppUtils.isPkValue(protocolType));
                } catch (HDecryptException e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                    jsonBytes = null;
                }
                if (jsonBytes == null) {
                    Logger2.getCommDebugLogger().logError("jsonBytes is null after decrypt.");
                    return;
                }

                jsonStr = new String(jsonBytes, "UTF-8");
                if (showLog) {
                    Logger2.getCommDebugLogger().logJsonAtLevel(jsonStr, 4);
                }
            }
            // A payload that is not valid JSON throws here and lands in the catch below, so
            // nothing reaches coreHandler.
            JSONObject jsonObject = new JSONObject(jsonStr);
            coreHandler.handleMessage(jsonObject, sessionId, ip, port);
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    public void onResponse(Context context, BaseResResp response) throws Exception {
        try {
            String protocolType = response.getPt();
            byte[] playLoad = response.getBytePlayLoad();
            String jsonStr = new String(playLoad, "UTF-8");
            boolean isTcpProtocol = "qa".equals(protocolType);
            // Same key and decrypt rules as onRawMessage, except that the empty-key warning is
            // skipped when the response cmd is 0.
            boolean isRsa = protocolType.equals("dk")
                    || protocolType.equals("pk");
            String key = ServerKeyPrefs.getKeyForSession(context, response.getSessionID());
            if (isRsa) {
                if (response.getCmd() != 0 && IdValidator.isEmpty(key)) {
                    Logger2.getCommDebugLogger().logWarn("key is empty/null." + response);
                }

                try {
                    playLoad = AesCrypto.decrypt(response.getBytePlayLoad(), key, AppUtils.isPkValue(protocolType));
                } catch (HDecryptException e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                    playLoad = null;
                }

                if (playLoad == null) {
                    Logger2.getCommDebugLogger().logError("jsonBytes is null after decrypt.");
                    return;
                }
                jsonStr = new String(playLoad, "UTF-8");
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optInt yields 0 when cmd is missing, so such payloads are still logged; only cmd 42
            // is kept out of the log.
            int cmd = jsonObject.optInt("cmd");
            if (cmd != 42) {
                Logger2.getCommDebugLogger().logJsonAtLevel(jsonStr, 4);
            }
            coreHandler.handleMessage(jsonObject, response.getSessionID(), response.getIp(), response.getPort());
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }
}
