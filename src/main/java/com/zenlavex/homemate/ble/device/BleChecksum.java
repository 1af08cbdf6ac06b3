package com.zenlavex.homemate.ble.device;

import java.util.zip.CRC32;

/**
 * 蓝牙帧与固件文件的校验码：CRC32
 */
public class BleChecksum {

    /**
     * CRC32 of the given bytes, as an unsigned 32-bit value; 0 for null.
     */
    public static long calculate(byte[] data) {
        if (data == null) {
            return 0;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return crc32.getValue();
    }
}
