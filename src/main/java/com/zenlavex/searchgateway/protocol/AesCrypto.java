/*
 * Thin wrappers over the security library's AES calls. They pass a null key on as an empty string
 * and turn any exception from the library into a checked encrypt or decrypt exception.
 */
package com.zenlavex.searchgateway.protocol;

import com.zenlavex.searchgateway.exception.HDecryptException;
import com.zenlavex.searchgateway.exception.HEncryptException;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

/**
 * 通过传入的密钥和salt，调用加密或者解密算法
 * <p>
 */
public class AesCrypto {

    public static byte[] encrypt(byte[] content, String key, boolean salt) throws HEncryptException {
        if (key == null) {
            key = "";
        }
        try {
            return SecurityAes.encrypt(content, key, salt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when the library call threw, so callers get a checked exception here.
        throw new HEncryptException("Encrypt fail");
    }

    public static byte[] decrypt(byte[] content, String key, boolean salt) throws HDecryptException {
        try {
            if (key == null) {
                key = "";
            }
            return SecurityAes.decrypt(content, key, salt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        throw new HDecryptException("Decrypt fail.key:" + key);
    }

}
