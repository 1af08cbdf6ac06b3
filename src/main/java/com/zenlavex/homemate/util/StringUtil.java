package com.zenlavex.homemate.util;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串判空。
 *
 * 字符串工具类：判空、比较、字节与十六进制转换。
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");
    private static final Pattern PHONE_PATTERN = Pattern.compile("^\\+?[0-9]{5,20}$");
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[\\x21-\\x7e]{6,16}$");
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * Empty, or only whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * True for a null or empty string: the callers read isValid(x) as "x is empty", e.g. a lock
     * member gets its icon when !isValid(fp1), and login goes ahead when !isValid(userName).
     */
    public static boolean isValid(String str) {
        return isEmpty(str);
    }

    /**
     * Like isValid, true for a null or empty id; the callers act on the id when !isValidId(id).
     */
    public static boolean isValidId(String id) {
        return isEmpty(id);
    }

    public static String defaultIfEmpty(String str, String defaultStr) {
        return isEmpty(str) ? defaultStr : str;
    }

    /**
     * Length of the text; null counts as 0.
     */
    public static int getLength(String str) {
        return str == null ? 0 : str.length();
    }

    /**
     * Text of a number, for example a device setting's paramValue; empty or non-numeric text
     * gives 0.
     */
    public static int toInt(String str) {
        if (isBlank(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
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
     * True when both are empty (null or "") or equal.
     */
    public static boolean isSameOrEmpty(String a, String b) {
        return isStringEqualNullSafe(a, b);
    }

    /**
     * Dotted versions compared part by part as numbers ("3.10.0" is above "3.9"); a missing part
     * counts as 0. Text that is not a version gives false.
     */
    public static boolean isVersionAtLeast(String version, String minVersion) {
        Integer result = compareVersion(version, minVersion);
        return result != null && result >= 0;
    }

    /**
     * Negative, 0 or positive as version a is below, equal to or above b; null when either is
     * empty or not made of numbers.
     */
    static Integer compareVersion(String a, String b) {
        if (isBlank(a) || isBlank(b)) {
            return null;
        }
        String[] as = a.trim().split("\\.");
        String[] bs = b.trim().split("\\.");
        try {
            for (int i = 0; i < Math.max(as.length, bs.length); i++) {
                int va = i < as.length ? Integer.parseInt(as[i]) : 0;
                int vb = i < bs.length ? Integer.parseInt(bs[i]) : 0;
                if (va != vb) {
                    return va < vb ? -1 : 1;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return 0;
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
     * A phone number with its middle digits hidden: "13812345678" gives "138****5678". Numbers
     * too short to hide anything come back unchanged.
     */
    public static String maskPhone(String phone) {
        if (isEmpty(phone) || phone.length() < 7) {
            return phone;
        }
        int end = phone.length() - 4;
        StringBuilder sb = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < end; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(end)).toString();
    }

    /**
     * An email with the name part hidden after its first character: "alice@mail.com" gives
     * "a****@mail.com". Text without "@" comes back unchanged.
     */
    public static String maskEmail(String email) {
        if (isEmpty(email)) {
            return email;
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        return email.charAt(0) + "****" + email.substring(at);
    }

    /**
     * 6 to 16 characters of letters, digits and the printable ASCII signs, no spaces.
     */
    public static boolean isValidPassword(String password) {
        return !isEmpty(password) && PASSWORD_PATTERN.matcher(password).matches();
    }

    /**
     * Not too simple: at least two of letters, digits and other signs.
     */
    public static boolean isStrongPassword(String password) {
        if (isEmpty(password)) {
            return false;
        }
        boolean letter = false;
        boolean digit = false;
        boolean other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else {
                other = true;
            }
        }
        return (letter ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0) >= 2;
    }

    /**
     * A Wi-Fi SSID without the quotes that WifiConfiguration puts around it; null gives "".
     */
    public static String normalizeSsid(String ssid) {
        if (ssid == null) {
            return "";
        }
        int len = ssid.length();
        if (len > 1 && ssid.charAt(0) == '"' && ssid.charAt(len - 1) == '"') {
            return ssid.substring(1, len - 1);
        }
        return ssid;
    }

    /**
     * A mainland mobile number (11 digits) grouped 3-4-4 for reading: "13812345678" gives
     * "138 1234 5678". Other numbers come back unchanged.
     */
    public static String formatPhone(String phone) {
        if (phone == null || phone.length() != 11 || !phone.startsWith("1")) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /**
     * Text for display: null gives "", surrounding spaces are dropped.
     */
    public static String toDisplayText(String str) {
        return str == null ? "" : str.trim();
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
