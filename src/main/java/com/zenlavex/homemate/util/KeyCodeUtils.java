/*
 * Sorts raw key codes by fixed lists: isPrintableKey is false only for its thirteen listed codes
 * and true for every other value, while isControlKey is true only for its seven. Five codes appear
 * in both lists.
 */
package com.zenlavex.homemate.util;

public class KeyCodeUtils {

    public static boolean isPrintableKey(int keyCode) {
        switch (keyCode) {
            case 0:
            case 2:
            case 22:
            case 42:
            case 49:
            case 50:
            case 51:
            case 53:
            case 56:
            case 68:
            case 69:
            case 82:
            case 83:
                return false;
            default:
                return true;
        }
    }

    public static boolean isControlKey(int keyCode) {
        switch (keyCode) {
            case 49:
            case 50:
            case 51:
            case 68:
            case 69:
            case 123:
            case 252:
                return true;
            default:
                return false;
        }
    }
}
