/*
 * Builds the byte frames sent to the lock over BLE and wraps each one in a LockCommand with its
 * cmd, serial and, for some commands, a mac. Most public builders create a small JSON object of
 * parameters and pass it to buildJson, which adds cmd and serial, encodes the JSON as UTF-8 and
 * hands it to buildFrame. buildRaw frames raw firmware bytes, and buildAck reuses the lock's own
 * cmd and serial; neither goes through buildJson. buildFrame encrypts the payload, writes the
 * header, copies in the ciphertext and appends the CRC32. The static serial counter is shared by
 * every builder that calls nextSerial, and synchronization there means two threads building at the
 * same time receive different numbers.
 */
package com.zenlavex.homemate.ble.device;

import com.zenlavex.homemate.ble.core.CmdFactory;
import com.zenlavex.homemate.ble.core.FrameCmd;
import com.zenlavex.homemate.ble.core.GatewayPasswordCache;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.protocol.AesCrypto;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * 构建发给门锁的蓝牙指令帧，格式与BleMessageParser解析的一致：
 * <pre>
 * 0-1  帧头 0xAA 0x55
 * 2-3  整帧长度(小端)
 * 4    协议版本
 * 5    保留
 * 6-7  流水号(小端)
 * 8    bit7 ackRequire | bit6 ackFlag | bit5 encryptKey | bit0-4 fcmd
 * 9..  payload(AES加密)，json指令含cmd与serial
 * 末4字节 前面所有字节的CRC32(大端)
 * </pre>
 */
public class BleCommandBuilder {

    /**
     * Count of bytes 0-8 ahead of the payload; buildFrame copies the ciphertext in starting at
     * this offset.
     */
    private static final int HEAD_LENGTH = 9;
    /**
     * Size of the trailing CRC32 field, which covers every byte before it.
     */
    private static final int CRC_LENGTH = 4;
    private static final int PROTOCOL_VERSION = 1;
    private static final String CMD_KEY = "cmd";
    private static final String SERIAL_KEY = "serial";

    /**
     * Last serial handed out; it starts at 0, so the first command gets 1, and it is read and
     * written only inside nextSerial.
     */
    private static int serial;

    /**
     * 流水号在帧里占2个字节，1~65535循环
     */
    private static synchronized int nextSerial() {
        // Wraps within 1..65535 and skips 0: 0 gives 1, 65534 gives 65535, and 65535 gives 0 + 1 =
        // 1.
        serial = serial % 0xFFFF + 1;
        return serial;
    }

    public static LockCommand buildPrivateKey() {
        // Each builder without parameters passes a fresh empty JSONObject, because buildJson
        // writes cmd and serial into the object it receives.
        return buildJson(CmdFactory.getCmd1(), null, new JSONObject());
    }

    public static LockCommand buildUserIdentify() {
        return buildJson(CmdFactory.getCmd2(), null, new JSONObject());
    }

    public static LockCommand buildVerify() {
        return buildJson(CmdFactory.getCmd3(), null, new JSONObject());
    }

    public static LockCommand buildQueryDeviceInfo() {
        return buildJson(CmdFactory.getCmd4(), null, new JSONObject());
    }

    public static LockCommand buildConnect(int type) {
        return buildJson(CmdFactory.getCmd5(), null, params("type", type));
    }

    public static LockCommand buildQueryJoinStatus() {
        return buildJson(CmdFactory.getCmd6(), null, new JSONObject());
    }

    public static LockCommand buildQueryMemberInfo(int memberId) {
        return buildJson(CmdFactory.getCmd7(), null, params("userId", memberId));
    }

    /**
     * 同步时间，time为当前UTC秒数
     */
    public static LockCommand buildTime(int type) {
        JSONObject json = params("type", type);
        // Seconds since the Unix epoch from the system clock, stored as a long; 1700000000123 ms
        // becomes 1700000000.
        put(json, "time", System.currentTimeMillis() / 1000);
        return buildJson(CmdFactory.getCmd8(), null, json);
    }

    public static LockCommand buildSync() {
        return buildJson(CmdFactory.getCmd9(), null, new JSONObject());
    }

    public static LockCommand buildAddIdentify(int type, String mac, String userData) {
        JSONObject json = params("type", type);
        // Null is replaced so the userData key is always present, since org.json's put with a null
        // value removes the key instead of storing it.
        put(json, "userData", userData == null ? "" : userData);
        // Unlike most builders, this one passes mac, so the LockCommand carries it.
        return buildJson(CmdFactory.getCmd10(), mac, json);
    }

    public static LockCommand buildPropertyRequest(int type, String mac) {
        return buildJson(CmdFactory.getCmd11(), mac, params("type", type));
    }

    public static LockCommand buildDeleteUser(int userId) {
        return buildJson(CmdFactory.getCmd12(), null, params("userId", userId));
    }

    public static LockCommand buildQueryLockInfo() {
        return buildJson(CmdFactory.getCmd13(), null, new JSONObject());
    }

    public static LockCommand buildUserId() {
        return buildJson(CmdFactory.getCmd14(), null, new JSONObject());
    }

    public static LockCommand buildSetParam(int param, String value) {
        JSONObject json = params("param", param);
        // If value is null, org.json drops the key, and the payload then holds only param, cmd and
        // serial.
        put(json, "value", value);
        return buildJson(CmdFactory.getCmd15(), null, json);
    }

    /**
     * 同步updateTime之后门锁上变化的用户
     */
    public static LockCommand buildUserSync(long updateTime) {
        // updateTime is sent as a long under the key timestamp.
        return buildJson(CmdFactory.getCmd17(), null, params("timestamp", updateTime));
    }

    /**
     * 读取latestTime之后的开门记录
     */
    public static LockCommand buildReadRecordsCommand(int latestTime) {
        return buildJson(CmdFactory.getCmd90(), null, params("time", latestTime));
    }

    public static LockCommand buildStatus() {
        return buildJson(CmdFactory.getCmd170(), null, new JSONObject());
    }

    /**
     * 启动固件升级：版本、文件长度、整个文件的CRC32、固件类型、单包大小
     */
    public static LockCommand buildOtaStart(String version, long size, long crc, int type, int packetSize) {
        JSONObject json = params("version", version);
        put(json, "size", size);
        put(json, "crc", crc);
        put(json, "type", type);
        put(json, "packetSize", packetSize);
        return buildJson(CmdFactory.getCmd241(), null, json);
    }

    /**
     * 固件数据包：payload为原始字节
     */
    public static LockCommand buildRaw(byte[] bytes) {
        // The firmware bytes are framed as they are: no JSON, no cmd or serial inside the payload,
        // no log line and no mac.
        FrameCmd frameCmd = CmdFactory.getCmd242();
        // A serial is still drawn from the shared counter, so the frame header and the LockCommand
        // carry the same number.
        int serialNo = nextSerial();
        return new LockCommand(frameCmd.getCmd(), serialNo, null, buildFrame(frameCmd, serialNo, bytes));
    }

    /**
     * 对门锁主动上报的回复，沿用上报的cmd与流水号，门锁无需再回复
     */
    public static LockCommand buildAck(int cmd, long serialNo) {
        // The FrameCmd is built here rather than taken from CmdFactory, with the ack-required bit
        // cleared and the ack flag set, so byte 8 marks the frame as a reply.
        FrameCmd frameCmd = new FrameCmd(cmd, FrameCmd.ACK_REQUIRE_CLEAR, FrameCmd.ACK_FLAG_SET, 0);
        JSONObject json = params(CMD_KEY, cmd);
        // Echoes the lock's serial instead of calling nextSerial, so the shared counter does not
        // advance for acks.
        put(json, SERIAL_KEY, serialNo);
        put(json, "status", 0);
        // The cast narrows the long serial for buildFrame, which gives the serial only the two
        // header bytes 6-7.
        return new LockCommand(cmd, serialNo, null,
                buildFrame(frameCmd, (int) serialNo, json.toString().getBytes(Charset.forName("UTF-8"))));
    }

    /**
     * Writes cmd and serial into the caller's json (mutating it), encodes it as UTF-8 and frames
     * it. The serial is drawn first, so the JSON serial and the header serial are the same number.
     */
    private static LockCommand buildJson(FrameCmd frameCmd, String mac, JSONObject json) {
        int serialNo = nextSerial();
        put(json, CMD_KEY, frameCmd.getCmd());
        put(json, SERIAL_KEY, serialNo);
        byte[] payload = json.toString().getBytes(Charset.forName("UTF-8"));
        // Logs the plain JSON before encryption.
        Logger2.getBleLogger().logInfo("build cmd:" + frameCmd.getCmd() + ",payload:" + json);
        return new LockCommand(frameCmd.getCmd(), serialNo, mac, buildFrame(frameCmd, serialNo, payload));
    }

    /**
     * Returns the complete frame, or null when encryption throws, in which case the LockCommand
     * built around it holds a null frame.
     */
    private static byte[] buildFrame(FrameCmd frameCmd, int serialNo, byte[] payload) {
        byte[] encrypted;
        try {
            // With ENCRYPT_CLEAR the payload is encrypted with an empty key and the flag true;
            // otherwise the key comes from StringUtil.toKey of the current gateway password, with
            // the flag false.
            if (frameCmd.getEncryptKey() == FrameCmd.ENCRYPT_CLEAR) {
                encrypted = AesCrypto.encrypt(payload, "", true);
            } else {
                encrypted = AesCrypto.encrypt(payload, StringUtil.toKey(GatewayPasswordCache.getCurrentPassword()), false);
            }
        } catch (Exception e) {
            Logger2.getBleLogger().logException(e);
            // Only logged; the caller receives null instead of a frame.
            return null;
        }
        // Header, ciphertext and CRC together: 32 ciphertext bytes give 9 + 32 + 4 = 45, which is
        // written as 0x2D 0x00 into bytes 2-3.
        int length = HEAD_LENGTH + encrypted.length + CRC_LENGTH;
        byte[] frame = new byte[length];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) 0x55;
        ByteConverter.writeIntLittleEndian(length, frame, 2, 2);
        frame[4] = PROTOCOL_VERSION;
        frame[5] = 0;
        ByteConverter.writeIntLittleEndian(serialNo, frame, 6, 2);
        // Each flag is masked to its low bit and fcmd to 5 bits. For example, ackRequire 1,
        // ackFlag 0, encryptKey 1 and fcmd 3 give 0x80 | 0x20 | 0x03 = 0xA3, and an fcmd of 35
        // would be cut to 3.
        frame[8] = (byte) (((frameCmd.getAckRequire() & 1) << 7)
                | ((frameCmd.getAckFlag() & 1) << 6)
                | ((frameCmd.getEncryptKey() & 1) << 5)
                | (frameCmd.getFcmd() & 0x1F));
        System.arraycopy(encrypted, 0, frame, HEAD_LENGTH, encrypted.length);
        // The CRC covers the header and the ciphertext, bytes 0 through length - 5.
        long crc = BleChecksum.calculate(java.util.Arrays.copyOfRange(frame, 0, length - CRC_LENGTH));
        // Only the low 32 bits of the CRC are stored, most significant byte first.
        ByteConverter.writeIntBigEndian((int) crc, frame, length - CRC_LENGTH, CRC_LENGTH);
        return frame;
    }

    /**
     * Starts a JSON object with one entry; builders add further entries with put.
     */
    private static JSONObject params(String key, Object value) {
        JSONObject json = new JSONObject();
        put(json, key, value);
        return json;
    }

    /**
     * A JSONException is logged and swallowed, so a failed put leaves the key out and the build
     * carries on.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logger2.getBleLogger().logException(e);
        }
    }
}
