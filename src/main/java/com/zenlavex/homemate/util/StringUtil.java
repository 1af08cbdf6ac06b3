package com.zenlavex.homemate.util;

/**
 * 字符串判空。
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
