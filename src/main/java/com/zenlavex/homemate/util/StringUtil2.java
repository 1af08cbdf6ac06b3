package com.zenlavex.homemate.util;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具类：判空、比较、字节与十六进制转换。
 */
public class StringUtil2 {

    private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");
    private static final Pattern PHONE_PATTERN = Pattern.compile("^\\+?[0-9]{5,20}$");
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Empty, or only whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isValid(String str) {
        return !isEmpty(str);
    }

    /**
     * An id that is empty or the text "null" is treated as no id.
     */
    public static boolean isInvalid(String str) {
        return isEmpty(str) || isNullText(str);
    }

    public static boolean isNullText(String str) {
        return str != null && "null".equalsIgnoreCase(str.trim());
    }

    /**
     * Two nulls are equal; null and a non-null string are not.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isStringEqual(String a, String b) {
        return isEqual(a, b);
    }

    /**
     * Like isEqual, but null and "" are the same value.
     */
    public static boolean isStringEqualNullSafe(String a, String b) {
        return isEqual(a == null ? "" : a, b == null ? "" : b);
    }

    public static boolean areEqual(String a, String b) {
        return isStringEqualNullSafe(a, b);
    }

    public static boolean isSame(String a, String b) {
        return isStringEqualNullSafe(a, b);
    }

    /**
     * Ids compare without case; an empty id matches nothing.
     */
    public static boolean isSameId(String a, String b) {
        return !isEmpty(a) && a.equalsIgnoreCase(b);
    }

    /**
     * MD5 hex strings compare without case; an empty one matches nothing.
     */
    public static boolean isMd5Match(String md5, String otherMd5) {
        return !isEmpty(md5) && md5.equalsIgnoreCase(otherMd5);
    }

    /**
     * Whether text already holds URL-encoding: a "%" followed by two hex digits.
     */
    public static boolean isEncoded(String str) {
        return !isEmpty(str) && Pattern.compile("%[0-9a-fA-F]{2}").matcher(str).find();
    }

    public static boolean isPhoneNumber(String str) {
        return !isEmpty(str) && PHONE_PATTERN.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return !isEmpty(str) && EMAIL_PATTERN.matcher(str).matches();
    }

    /**
     * A MAC address as the app keeps it: lower case, no separators.
     */
    public static String formatMac(String mac) {
        if (mac == null) {
            return null;
        }
        return mac.replace(":", "").replace("-", "").toLowerCase(Locale.ENGLISH);
    }

    /**
     * Writes the low two bytes of value, big-endian, at offset.
     */
    public static void writeIntBytes(byte[] bytes, int value, int offset) {
        bytes[offset] = (byte) ((value >> 8) & 0xff);
        bytes[offset + 1] = (byte) (value & 0xff);
    }

    public static byte[] hexToBytes(String hex) {
        if (isEmpty(hex)) {
            return new byte[0];
        }
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Bytes kept in a String one char per byte (ISO-8859-1), so that any byte value survives.
     */
    public static String bytesToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, ISO_8859_1);
    }

    public static byte[] stringToBytes(String str) {
        return str == null ? null : str.getBytes(ISO_8859_1);
    }

    /**
     * The key text for a password; no password gives the empty key.
     */
    public static String toKey(String password) {
        return TextUtils.isEmpty(password) ? "" : password;
    }
}
