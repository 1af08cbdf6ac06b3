/*
 * Converts between byte arrays and uppercase hex strings, computes a lowercase MD5 hex digest, and
 * wraps SecurityAes local-key encryption so that encrypted text travels as hex. encryptString
 * turns UTF-8 bytes into ciphertext and then into hex through bytesToHex. decryptString reverses
 * this with hexToBytes and decodes the plaintext as UTF-8, so the two round-trip when the hex came
 * from encryptString.
 */
package com.zenlavex.homemate.common.log;

import android.text.TextUtils;
import android.util.Log;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 加密解密工具类
 */
public class CipherUtils {

    /**
     * Bytes to Hex.
     *
     * @param data bytes.
     * @return Hex string.
     */
    public static String bytesToHex(byte[] data) {
        StringBuilder result = new StringBuilder("");
        // Null or empty input gives null, not an empty string.
        if (data == null || data.length <= 0) {
            return null;
        }
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF turns negative bytes into 0 to 255: byte -1 becomes 255, hex "ff",
            // uppercased at the end to "FF".
            int v = data[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Single-digit values are left-padded so every byte takes exactly two characters: 5
            // gives "05".
            if (hv.length() < 2) {
                result.append(0);
            }
            result.append(hv);
        }
        return result.toString().toUpperCase();
    }

    /**
     * Hex to bytes.
     *
     * @param hexString Hex string.
     * @return byte array.
     */
    public static byte[] hexToBytes(String hexString) {
        if (null == hexString || "".equals(hexString)) {
            return null;
        }
        // Uppercasing lets lowercase input match the uppercase digit table in charToNibble.
        hexString = hexString.toUpperCase(Locale.getDefault());
        // Only complete pairs are read, so for an odd-length string the last character is not
        // used.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The high nibble is shifted left four bits and OR-ed with the low nibble: "1A" gives
            // 1<<4 | 10 = 26, and "FF" gives 255, stored as byte -1.
            data[i] = (byte) (charToNibble(hexChars[pos]) << 4 | charToNibble(hexChars[pos + 1]));
        }
        return data;
    }

    /**
     * 将16进制字符转换为byte.
     */
    private static byte charToNibble(char c) {
        // Returns the digit's position in the table, 0 to 15; a character outside the table yields
        // -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    /**
     * MD5摘要
     *
     * @param str the str
     * @return 小写16进制字符串
     */
    public static String md5(String str) {
        // Null or empty input returns an empty string without hashing.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // Uses the platform default charset to turn the text into bytes.
            byte[] bytes = md5.digest(str.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Same padding as bytesToHex but left lowercase: byte 0x0A gives "a", padded to
                // "0a".
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 字符串进行加密（返回的是16进制的字符串）
     *
     * @param isEncrypt 是否是加密
     * @param str       待加密的字符串
     * @return 不加密时返回原字符串，加密失败返回null
     */
    public static String encryptString(boolean isEncrypt, String str) {
        // When encryption is off the input passes through unchanged, including null.
        if (!isEncrypt) {
            return str;
        }
        String encryptedString = null;
        if (str != null) {
            try {
                // A null result from SecurityAes.encryptWithLocalKey is logged and makes this method return null.
                byte[] encrypt = SecurityAes.encryptWithLocalKey(str.getBytes("UTF-8"));
                if (encrypt != null) {
                    encryptedString = bytesToHex(encrypt);
                } else {
                    Log.i("encryptedString ", "encrypt is null");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return encryptedString;
    }

    /**
     * （加密后的16进制的字符串）进行解密
     *
     * @param encryptedString 16进制的字符串
     * @return 解密失败返回null
     */
    public static String decryptString(String encryptedString) {
        String decryptString = null;
        if (encryptedString != null) {
            try {
                byte[] encrypt = hexToBytes(encryptedString);
                byte[] deString = SecurityAes.decryptWithLocalKey(encrypt);
                if (deString != null) {
                    decryptString = new String(deString, "UTF-8");
                } else {
                    Log.i("decryptString ", "decrypt is null");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return decryptString;
    }
}
