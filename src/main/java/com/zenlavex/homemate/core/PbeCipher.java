/*
 * Encrypts and decrypts stored strings with a key derived from the package name, a fixed salt and
 * an iteration count; changing any of these, or the algorithm, makes values already saved decrypt
 * to "".
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.util.Base64;

import com.zenlavex.homemate.common.log.Logger2;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * 本地保存值的口令加密（PBE）。The password is the app's package name, so values written by one
 * install read back in it; the result is Base64 text. A value that does not decrypt reads as "".
 */
public class PbeCipher {

    private static final String ALGORITHM = "PBEWithMD5AndDES";
    private static final byte[] SALT = {0x48, 0x4d, 0x55, 0x44, 0x50, 0x4b, 0x45, 0x59};
    private static final int ITERATIONS = 20;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * A new key and Cipher are built on every call, so no cipher state is shared between threads.
     */
    private static Cipher cipher(Context context, int mode) throws Exception {
        SecretKey key = SecretKeyFactory.getInstance(ALGORITHM)
                .generateSecret(new PBEKeySpec(context.getPackageName().toCharArray()));
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, key, new PBEParameterSpec(SALT, ITERATIONS));
        return cipher;
    }

    /**
     * Null input gives "" instead of ciphertext, and so does any failure, which is also logged.
     */
    public static String encryptString(Context context, String value) {
        if (value == null) {
            return "";
        }
        try {
            byte[] encrypted = cipher(context, Cipher.ENCRYPT_MODE).doFinal(value.getBytes(UTF_8));
            // NO_WRAP keeps the Base64 on one line; decryptString decodes with the same flag.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
            return "";
        }
    }

    public static String decryptString(Context context, String value) {
        try {
            // Any failure, such as text that is not Base64 or was encrypted under another package
            // name, is logged and returns "", which cannot be told apart from an empty saved
            // value.
            byte[] decrypted = cipher(context, Cipher.DECRYPT_MODE).doFinal(Base64.decode(value, Base64.NO_WRAP));
            return new String(decrypted, UTF_8);
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
            return "";
        }
    }
}
