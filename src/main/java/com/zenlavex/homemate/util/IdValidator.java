package com.zenlavex.homemate.util;

import java.nio.charset.Charset;

/**
 * Id 与报文字段的校验、比较和读取。
 */
public class IdValidator {

    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for a null or empty string: the callers read isValid(x) as "x is empty", e.g. a group
     * with isValid(groupId) is "not found", and a property report passes when !isValid(uid).
     */
    public static boolean isValid(String str) {
        return isEmpty(str);
    }

    /**
     * Whether dotted version a is above version b ("2.4.0" is newer than "2.3.9"); empty or
     * non-numeric versions give false.
     */
    public static boolean isVersionNewer(String a, String b) {
        Integer result = StringUtil.compareVersion(a, b);
        return result != null && result > 0;
    }

    /**
     * An account for showing to someone else: a phone number or email with its middle hidden,
     * other text unchanged.
     */
    public static String maskAccount(String account) {
        if (StringUtil.isEmail(account)) {
            return StringUtil.maskEmail(account);
        }
        return StringUtil.maskPhone(account);
    }

    /**
     * Empty, or the text "null".
     */
    public static boolean isInvalid(String str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    /**
     * The eight bits of value, highest first: (byte) 0x05 gives "00000101".
     */
    public static String toBinaryString(byte value) {
        StringBuilder sb = new StringBuilder(8);
        for (int i = 7; i >= 0; i--) {
            sb.append((value >> i) & 1);
        }
        return sb.toString();
    }

    /**
     * "00000101" gives 5; text that is not binary gives 0.
     */
    public static int binaryToInt(String binary) {
        try {
            return Integer.parseInt(binary, 2);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Only the digits 0-9, at least one.
     */
    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Like isEqual, but ignores case.
     */
    public static boolean matches(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isMatch(String a, String b) {
        return isEqual(a, b);
    }

    /**
     * A null text is stored as "".
     */
    public static String normalize(String str) {
        return str == null ? "" : str;
    }

    /**
     * length bytes from offset as text.
     */
    public static String readString(byte[] bytes, int length, int offset) {
        return new String(bytes, offset, length, Charset.forName("UTF-8"));
    }

    /**
     * Two bytes, big-endian, from offset.
     */
    public static int readUnsignedShort(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff);
    }

    public static String readHexString(byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) {
            sb.append(HEX_CHARS[(bytes[i] >> 4) & 0x0f]).append(HEX_CHARS[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

    public static String toHexString(byte[] bytes) {
        return bytes == null ? null : readHexString(bytes, 0, bytes.length);
    }
}
