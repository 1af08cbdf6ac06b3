package com.zenlavex.searchgateway.util;

import java.nio.charset.Charset;

/**
 * 报文的字符串与字节读写。
 */
public class StringUtils {

    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * length bytes from offset as text.
     */
    public static String getString(byte[] bytes, int length, int offset) {
        return new String(bytes, offset, length, Charset.forName("UTF-8"));
    }

    /**
     * Two bytes, big-endian, from offset.
     */
    public static int getInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff);
    }

    /**
     * Writes the low two bytes of value, big-endian, at offset.
     */
    public static void putInt(byte[] bytes, int value, int offset) {
        bytes[offset] = (byte) ((value >> 8) & 0xff);
        bytes[offset + 1] = (byte) (value & 0xff);
    }

    public static String getHex(byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) {
            sb.append(HEX_CHARS[(bytes[i] >> 4) & 0x0f]).append(HEX_CHARS[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

    public static String toHex(byte[] bytes) {
        return bytes == null ? null : getHex(bytes, 0, bytes.length);
    }

    public static byte[] hexToBytes(String hex) {
        int len = hex == null ? 0 : hex.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
