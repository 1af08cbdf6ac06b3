/*
 * Builds device commands and, separately, a fixed-size binary header. buildCommand picks a serial,
 * writes cmd and serial into the caller's JSON object, records the uid and encodes the JSON into
 * an ApCommand with ApSocketClient.encodeCommand. buildHead lays out a 42-byte header from a magic
 * word, the command code, two uid characters, hex key bytes and a 32-byte session id.
 */
package com.zenlavex.homemate.ap;

import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandFactory {

    /**
     * the default serial when build command.
     */
    public static int DEFAULT_SERIAL = -1;
    /**
     * 协议数据头的长度
     */
    public static final int HEAD_LENGTH = 42;
    /**
     * 协议数据头部魔术字
     */
    private static final String HEAD_MAGIC = "hd";
    /**
     * the uid key in jsonObject.
     */
    public static final String UID_KEY = "uid";

    /**
     * Build ap camera command from jsonObject.
     *
     * @param jsonObject the jsonObject.
     * @param cmd        the cmd.
     * @param serials    the serial at the first index of serials.
     * @return the ApCommand.
     * @throws JSONException
     */
    public static ApCommand buildCommand(JSONObject jsonObject, int cmd, long... serials) throws JSONException {
        long serial;
        // Example: buildCommand(json, 0x50) has no serial, so serial starts as DEFAULT_SERIAL (-1)
        // and is then replaced by AppUtils.generateSerial(). Passing -1 explicitly has the same
        // effect, and only serials[0] is used.
        if (serials == null || serials.length == 0) {
            serial = DEFAULT_SERIAL;
        } else {
            serial = serials[0];
        }

        ApCommand command = new ApCommand();
        if (serial == DEFAULT_SERIAL) {
            serial = AppUtils.generateSerial();
        }
        command.setSerial(serial);
        command.setJsonObject(jsonObject);
        command.setCmd(cmd);

        if (jsonObject == null) {
            Logger2.getCommDebugLogger().logError("jsonObject is empty.");
            return command;
        }

        String uid = null;
        if (jsonObject.has(UID_KEY)) {
            uid = jsonObject.getString(UID_KEY);
        }
        command.setUid(uid);
        command.setSerial(serial);

        // This writes into the caller's object, so the JSON passed in also gains the cmd and
        // serial keys, and any existing values under them are overwritten.
        jsonObject.put(ApConstants.KEY_CMD, cmd);
        jsonObject.put("serial", serial);

        byte[] bytes = ApSocketClient.encodeCommand(jsonObject.toString(), ApConstants.KEY_PK);
        command.setData(bytes);
        command.setCmd(cmd);
        RequestConfig conf = RequestConfig.getOnlyLocalConfig();
        conf.requestConf = RequestConf.getHubDefaultRequestConf();
        return command;
    }


    private static byte[] buildHead(int cmd, String uid, String sshId, String sessionId) {

        byte[] buf = new byte[HEAD_LENGTH];
        char[] magics = HEAD_MAGIC.toCharArray();
        buf[0] = (byte) magics[0];
        buf[1] = (byte) magics[1];
        StringUtil.writeIntBytes(buf, cmd, 2);
        // uid must have at least two characters; only the first two go into bytes 4 and 5, each
        // cut to its low 8 bits.
        char[] uids = uid.toCharArray();
        buf[4] = (byte) uids[0];
        buf[5] = (byte) uids[1];

        byte[] keys = StringUtil.hexToBytes(sshId);
        int keyLen = keys.length;

        // sshId is decoded as hex; a key longer than 36 bytes would run past the 42-byte buffer.
        for (int i = 6; i < 6 + keyLen; i++) {
            buf[i] = keys[i - 6];
        }
        if (sessionId == null) {
            sessionId = "";
            for (int i = 0; i < 32; i++) {
                sessionId += " ";
            }
        }

        //对byte数组进行扩充
        byte[] newBuf = new byte[HEAD_LENGTH];
        // Only bytes 0 to 9 of buf are copied, so the header keeps the magic, cmd, the two uid
        // bytes and at most the first four key bytes.
        System.arraycopy(buf, 0, newBuf, 0, 10);
        if (!StringUtil.isEmpty(sessionId)) {
            byte[] bytes = new byte[0];
            try {
                bytes = sessionId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
            // Exactly 32 bytes are copied, so the session id must encode to at least 32 UTF-8
            // bytes; a null id becomes 32 spaces and fills bytes 10 to 41.
            System.arraycopy(bytes, 0, newBuf, 10, 32);
        } else {
            Logger2.getCommDebugLogger().logWarn("getHead()-sessionId is empty");
        }

        return newBuf;
    }
}
