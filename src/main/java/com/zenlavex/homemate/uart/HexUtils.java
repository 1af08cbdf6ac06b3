/*
 * Formats byte arrays as uppercase hex for logging GATT characteristic and descriptor values. The
 * output is either space-separated pairs or one packed run with a "0x" prefix. Both forms return
 * an empty string for null or empty input.
 */
package com.zenlavex.homemate.uart;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * byte数组转16进制字符串辅助类
 */
public class HexUtils {

    /**
     * Indexed by a single nibble, 0 to 15.
     */
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * Characteristic转16进制字符串
     *
     * @param characteristic characteristic
     * @return 字符串
     */
    @TargetApi(18)
    public static String toHexString(BluetoothGattCharacteristic characteristic) {
        // A characteristic with no value yields an empty string.
        return toSpacedHexString(characteristic.getValue());
    }

    /**
     * Descriptor转16进制字符串
     *
     * @param descriptor descriptor
     * @return 字符串
     */
    @TargetApi(18)
    public static String toHexString(BluetoothGattDescriptor descriptor) {
        return toSpacedHexString(descriptor.getValue());
    }

    /**
     * byte数组转16进制字符串，单个byte间以空格分隔
     *
     * @param bytes 字节数组
     * @return 16进制字符串
     */
    public static String toSpacedHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        // n bytes need 2n digits plus n-1 spaces, so 3n-1 chars; for example {0x1A, 0x05} gives
        // the 5 chars "1A 05".
        final char[] hexChars = new char[bytes.length * 3 - 1];//每个byte占2个字符，byte间以空格分隔
        for (int i = 0; i < bytes.length; i++) {
            // Masking to 0..255 stops negative bytes from sign-extending: -1 becomes 255 and
            // prints "FF".
            int v = bytes[i] & 0xFF;
            hexChars[i * 3] = HEX_CHARS[v >>> 4];
            hexChars[i * 3 + 1] = HEX_CHARS[v & 0x0F];
            // Puts a space at index 3i+2 after every byte except the last, so there is no trailing
            // space.
            if (i != bytes.length - 1)
                hexChars[(i + 1) * 3 - 1] = ' ';
        }
        return new String(hexChars);
    }

    /**
     * byte数组转16进制字符串，单个byte间无间隔，总体字符串以"0x"为前缀
     *
     * @param bytes 字节数组
     * @return 16进制字符串
     */
    public static String toPrefixedHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        final char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = HEX_CHARS[v >>> 4];
            hexChars[i * 2 + 1] = HEX_CHARS[v & 0x0F];
        }
        // For example, {0x1A, 0x05} gives "0x1A05".
        return "0x" + new String(hexChars);
    }

}
