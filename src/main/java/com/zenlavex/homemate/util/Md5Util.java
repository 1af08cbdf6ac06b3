/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 uppercase hex characters. It
 * returns null for null input and when the digest fails.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.log.Logger2;

import java.security.MessageDigest;

/**
 * MD5实用工具类
 */
public class Md5Util {
	
	/**
	 * 计算str的MD5
	 * @param str
	 * @return
	 */
	public static final String md5Hex(String str) {
        if(str==null) {
            return null;
        }
        char hexDigits[] = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] btInput = str.getBytes("UTF-8");
            // 获得MD5摘要算法的 MessageDigest 对象   
            MessageDigest mdInst = MessageDigest.getInstance("MD5");   
            // 使用指定的字节更新摘要   
            mdInst.update(btInput);   
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            // Each byte becomes two characters, so the 16-byte digest gives 32.
            char str2[] = new char[j * 2];
            int k = 0;
            for (byte byte0:md) {
                // The byte is sign-extended to an int, and the mask after the shift keeps only the
                // high nibble. For example, byte 0xAB gives 'A' and then 'B'.
                str2[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str2[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str2);
        } catch (Exception e) {
            // Every exception is logged and turned into a null return, so callers must handle
            // null.
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

}
