/*
 * Turns a whole received BLE frame into an EventBus event. receiveMessage checks the length and
 * the trailing CRC and unpacks the flag bits of byte 8. handleFrame then decrypts the payload with
 * a key from GatewayPasswordCache, parses it as JSON, and posts a BlePropertyEvent or a BleEvent.
 * For non-property commands it may first advance BleCommandQueue, depending on SerialManager's
 * pending serials. Errors are logged or printed, and the frame is then dropped.
 */
package com.zenlavex.homemate.ble.core;

import com.zenlavex.homemate.ble.constant.BleMode;
import com.zenlavex.homemate.ble.core.serial.SerialManager;
import com.zenlavex.homemate.ble.device.BleChecksum;
import com.zenlavex.homemate.ble.device.BleCmdUtil;
import com.zenlavex.homemate.ble.device.BleCommandQueue;
import com.zenlavex.homemate.ble.device.ByteConverter;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.BlePropertyEvent;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.searchgateway.protocol.AesCrypto;
import com.zenlavex.searchgateway.exception.HDecryptException;
import com.zenlavex.homemate.uart.HexUtils;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 蓝牙消息处理器
 */
public class BleMessageParser {

    private static final String CMD_KEY = "cmd";
    private static final String STATUS_KEY = "status";
    private static final String SERIAL_KEY = "serial";

    /**
     * 处理收到的整包数据
     * 校验crc后解析帧头，再解析payload并发送事件
     *
     * @param message 收到的整包数据
     */
    public void receiveMessage(BleMode bleMode, String deviceMac, byte[] message) {
        // Needs at least 13 bytes: a 9-byte header, with the flags in byte 8, plus a 4-byte CRC at
        // the end, so 13 bytes is a frame with an empty payload.
        if (message == null || message.length < 13) {
            Logger2.getCommDebugLogger().logWarn("message is null or message's length less 4.");
            return;
        }
        Logger2.getTraceLogger().logInfo("整包数据为: " + HexUtils.toSpacedHexString(message));
        try {
            // The stored CRC is the last 4 bytes read as hex. It is compared, ignoring case, with
            // the checksum of all earlier bytes written as eight upper-case hex digits; for
            // example, 0x1A2B becomes "00001A2B". A null or different value drops the frame.
            String crc = IdValidator.readHexString(message, message.length - 4, 4);
            String reCrc = String.format("%08X", BleChecksum.calculate(Arrays.copyOfRange(message, 0, message.length - 4)));
            if (crc == null || !crc.equalsIgnoreCase(reCrc)) {
                Logger2.getCommDebugLogger().logError("messageReceived()-crc isn't equal.crc:" + crc + ",reCrc:" + reCrc);
                return;
            }
            // Byte 8 holds bit 7 ackRequire, bit 6 ackFlag, bit 5 encryptKey and bits 0-4 fcmd.
            // Masking removes the sign extension of the byte, so each flag is 0 or 1. For example,
            // 0xA3 gives ackRequire 1, ackFlag 0, encryptKey 1 and fcmd 3.
            int ackRequire = (message[8] & 0x80) >> 7;
            int ackFlag = (message[8] & 0x40) >> 6;
            int encryptKey = (message[8] & 0x20) >> 5;
            int fcmd = message[8] & 0x1F;
            Logger2.getTraceLogger().logDebug("receive data ackRequire:" + ackRequire);
            Logger2.getTraceLogger().logDebug("receive data ackFlag:" + ackFlag);
            Logger2.getTraceLogger().logDebug("receive data encryptKey:" + encryptKey);
            Logger2.getTraceLogger().logDebug("receive data fcmd:" + fcmd);

            // fcmd is only logged; routing below uses the JSON cmd field instead.
            handleFrame(deviceMac, ackFlag, ackRequire, encryptKey, message);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleFrame(String deviceMac, int ackFlag, int ackRequire, int encryptKey, byte[] message) {
        byte[] jsonBytes = null;
        try {
            try {
                // The payload runs from byte 9 up to, but not including, the 4 CRC bytes.
                jsonBytes = Arrays.copyOfRange(message, 9, message.length - 4);

                // 解密
                if (encryptKey == FrameCmd.ENCRYPT_CLEAR) {
                    // encryptKey 0 decrypts with an empty key and the flag true. Any other value
                    // uses a key built from the cached gateway password.
                    jsonBytes = AesCrypto.decrypt(jsonBytes, "", true);
                } else {
                    jsonBytes = AesCrypto.decrypt(jsonBytes, StringUtil.toKey(GatewayPasswordCache.getCurrentPassword()), false);
                }
            } catch (HDecryptException e) {
                Logger2.getTraceLogger().logException(e);
                jsonBytes = null;
            }
            if (jsonBytes == null) {
                Logger2.getCommDebugLogger().logError("jsonBytes is null after decrypt.");
                return;
            }

            Logger2.getTraceLogger().logInfo("jsonBytes:" + HexUtils.toSpacedHexString(jsonBytes));

            // A payload that is not JSON throws here and reaches the outer catch. Events get the
            // text re-serialised by JSONObject, not the raw decoded bytes.
            String payload = new String(jsonBytes, "UTF-8");
            Logger2.getTraceLogger().logInfo("receive data payload json:" + payload);
            JSONObject jsonObject = new JSONObject(payload);
            payload = jsonObject.toString();
            Logger2.getTraceLogger().logInfo("receive data payload json after process:" + payload);

            // The frame serial is bytes 6-7 read little-endian, so 0x34 0x12 gives 4660. A
            // mismatch with the JSON serial is only logged, and events carry the frame serial.
            long serial = ByteConverter.readIntLittleEndian(message, 6, 2);
            // optInt and optLong return 0 for a missing key, so a payload without cmd is routed as
            // cmd 0.
            int cmd = jsonObject.optInt(CMD_KEY);
            long serialNo = jsonObject.optLong(SERIAL_KEY);
            if (serial != serialNo) {
                Logger2.getTraceLogger().logError("the serial no is not equal: serial:" + serial + ",serialNo:" + serialNo);
            }
            int status = jsonObject.optInt(STATUS_KEY);

            // 属性类cmd发送属性事件，其它cmd发送蓝牙事件
            if (BleCmdUtil.isPropertyCmd(cmd)) {
                postPropertyEvent(cmd, status, serial, ackFlag, ackRequire, payload);
            } else {
                if (!SerialManager.getInstance().isSerialPending(serial)) {
                    BleCommandQueue.getInstance().sendNext();
                }
                postBleEvent(deviceMac, cmd, status, serial, ackFlag, payload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the device MAC but not ackRequire.
     */
    private void postBleEvent(String deviceMac, int cmd, int status, long serial, int ackFlag, String payload) {
        BleEvent event = new BleEvent(serial, payload);
        event.setMac(deviceMac);
        event.setCmd(cmd);
        event.setStatus(status);
        event.setAckFlag(ackFlag);
        EventBus.getDefault().post(event);
    }

    /**
     * Carries ackRequire but no MAC.
     */
    private void postPropertyEvent(int cmd, int status, long serial, int ackFlag, int ackRequire, String payload) {
        BlePropertyEvent event = new BlePropertyEvent(serial, payload);
        event.setCmd(cmd);
        event.setStatus(status);
        event.setAckFlag(ackFlag);
        event.setAckRequire(ackRequire);
        EventBus.getDefault().post(event);
    }

    /**
     * Binary variant of handleFrame: after the same decryption, byte 0 is cmd, bytes 1-2 are the
     * serial read little-endian, and byte 3 is the status. It posts a BleEvent with an empty
     * payload and does not touch the queue.
     */
    private void handleBinaryPayload(String deviceMac, int ackFlag, int encryptKey, byte[] message) {
        byte[] jsonBytes = null;
        try {
            try {
                jsonBytes = Arrays.copyOfRange(message, 9, message.length - 4);

                // 解密
                if (encryptKey == FrameCmd.ENCRYPT_CLEAR) {
                    jsonBytes = AesCrypto.decrypt(jsonBytes, "", true);
                } else {
                    jsonBytes = AesCrypto.decrypt(jsonBytes, StringUtil.toKey(GatewayPasswordCache.getCurrentPassword()), false);
                }
            } catch (HDecryptException e) {
                Logger2.getTraceLogger().logException(e);
            }
            if (jsonBytes == null) {
                Logger2.getCommDebugLogger().logError("jsonBytes is null after decrypt.");
                return;
            }

            Logger2.getTraceLogger().logInfo("jsonBytes:" + HexUtils.toSpacedHexString(jsonBytes));

            //cmd code
            int cmd = ByteConverter.readIntLittleEndian(jsonBytes, 0, 1);

            //serial number
            long serial = ByteConverter.readIntLittleEndian(jsonBytes, 1, 2);

            //status code
            int status = ByteConverter.readIntLittleEndian(jsonBytes, 3, 1);
            postBleEvent(deviceMac, cmd, status, serial, ackFlag, "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
