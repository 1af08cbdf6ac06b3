/*
 * Static helpers for the packet format: encrypting and decrypting payloads through SecurityAes,
 * computing CRC32 checksums as 8-digit hex, converting between bytes and hex strings, reading
 * big-endian 16-bit values and strings from byte arrays, and adding or removing surrounding double
 * quotes. encrypt and decrypt turn any exception into a null result, which callers take as a
 * failed command or a dropped packet.
 */
package com.zenlavex.homemate.ap;

import android.text.TextUtils;

import com.zenlavex.homemate.common.log.Logger2;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.util.Locale;
import java.util.zip.CRC32;

import javax.crypto.spec.SecretKeySpec;

/**
 * Description: 用于加解密， 转码等工作
 */
public class PacketCodec {

    private static final String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static final String ALGORITHM_AES = "AES";

    private static Key createKey(byte[] keyBytes) {
        Key key = new SecretKeySpec(keyBytes, ALGORITHM_AES);
        return key;
    }



    public static byte[] encrypt(byte[] bytes) {
        byte[] result = null;
        try {
            result = SecurityAes.encrypt(bytes, "", true);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommLogger().logException(e);
        }
        return result;

    }

    public static byte[] decrypt(byte[] data) {
        byte[] result = null;
        try {
            result = SecurityAes.decrypt(data, "", true);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommLogger().logException(e);
        }
        return result;
    }



    /**
     * Long.toHexString drops leading zeros, so the result is left-padded to 8 digits; for example,
     * a CRC of 0x00ABCDEF gives "ABCDEF" and then "00ABCDEF". Null input returns null.
     */
    public static String crc32Hex(byte[] value) {
        if (value == null) {
            return null;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(value);
        String result = Long.toHexString(crc32.getValue()).toUpperCase();
        StringBuilder stringBuilder = new StringBuilder();
        int size = 8 - result.length();
        for (int i = 0; i < size; i++) {
            stringBuilder.append("0");
        }
        result = stringBuilder.append(result).toString();
        return result;
    }

    /**
     * Removes one pair of quotes only when the string is at least 2 chars long and has a quote at
     * both ends, so a lone quote stays as it is and a pair of quotes becomes an empty string.
     */
    public synchronized static String stripQuotes(String source) {
        if (source == null) {
            return null;
        }
        int len = source.length();
        if (len > 1 && source.charAt(0) == '"' && source.charAt(len - 1) == '"') {
            return source.substring(1, len - 1);
        } else {
            return source;
        }
    }

    /**
     * Wraps only when neither end is a quote; a string quoted at just one end comes back
     * unchanged, and null or empty passes through.
     */
    public synchronized static String addQuotes(String str) {
        if (!TextUtils.isEmpty(str) && !str.startsWith("\"") && !str.endsWith("\"")) {
            str = "\"" + str + "\"";
        }
        return str;
    }


    /**
     * Decodes size bytes starting at offset as UTF-8; arraycopy throws if that range runs past the
     * end of data.
     */
    public static String readString(byte[] data, int offset, int size) {
        String result;
        byte[] stringBytes = new byte[size];
        System.arraycopy(data, offset, stringBytes, 0, size);
        try {
            result = new String(stringBytes, "UTF-8");
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return null;
    }

    public static int readUInt16(byte[] data, int offset) {
        // Big-endian: masking each byte after sign extension keeps the result in 0 to 65535, so
        // bytes 0x00 0x8E give 142 and 0xFF 0xFF give 65535.
        return ((data[offset] << 8) & 0xFF00) | ((data[offset + 1]) & 0x00FF);
    }

    /**
     * Convert byte array to upper-case hex string, e.g. {0xE6, 0x07} -> E607.
     *
     * @param bytes byte array
     * @return hex string, or null if the array is null or empty
     */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff maps a negative byte to 0 to 255 before formatting, and a
                // single-digit value gets a leading zero.
                String stmp = Integer.toHexString(bytes[i] & 0xff);
                if (stmp.length() < 2) {
                    builder.append(0);
                }
                builder.append(stmp);
            }
            return builder.toString().toUpperCase();
        }
        return null;
    }

    /**
     * Copies length bytes from offset and formats them; a zero length gives null, because toHex
     * returns null for an empty array.
     */
    public static String toHexRange(byte[] bytes, int offset, int length) {
        byte[] target = new byte[length];
        System.arraycopy(bytes, offset, target, 0, length);
        return toHex(target);
    }

    /**
     * Expects an upper-case hex digit; any other char maps to -1.
     */
    private static byte hexCharToValue(char hexChar) {
        final String hexCharUpper = "0123456789ABCDEF";
        return (byte) hexCharUpper.indexOf(hexChar);
    }

    /**
     * Upper-cases the string, then turns each pair of characters into one byte, ignoring an odd
     * trailing character; for example, "E607" gives {0xE6, 0x07}. Null or empty returns null.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.equals("")) {
            return null;
        }
        hex = hex.toUpperCase(Locale.getDefault());
        int length = hex.length() / 2;
        char[] hexChars = hex.toCharArray();
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            int index = i * 2;
            result[i] = (byte) (hexCharToValue(hexChars[index]) << 4 | hexCharToValue(hexChars[index + 1]));
        }
        return result;
    }

    /**
     * Stores ssid in ApConstants.HOMEMATE_AP_SSID only when it is non-empty; null or empty leaves
     * the stored value unchanged.
     */
    public static void setKey(String ssid) {
        if (!TextUtils.isEmpty(ssid)) {
            ApConstants.HOMEMATE_AP_SSID = ssid;
        }
    }


}
