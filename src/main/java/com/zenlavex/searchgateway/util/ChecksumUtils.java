package com.zenlavex.searchgateway.util;

import java.util.zip.CRC32;

/**
 * 报文的crc校验。
 */
public class ChecksumUtils {

    /**
     * CRC32 of data as 8 upper-case hex digits, zero-padded; the protocol head carries it as 4
     * bytes.
     */
    public static String getCrc(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        String crc = Long.toHexString(crc32.getValue()).toUpperCase();
        StringBuilder sb = new StringBuilder();
        for (int i = crc.length(); i < 8; i++) {
            sb.append('0');
        }
        return sb.append(crc).toString();
    }
}
