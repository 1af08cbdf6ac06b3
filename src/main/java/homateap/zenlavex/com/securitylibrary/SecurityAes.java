package homateap.zenlavex.com.securitylibrary;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (AES/ECB/PKCS5Padding) used by the socket, UDP search, AP and BLE frames, the encrypted
 * logs and the one-time lock passwords.
 * <p>
 * The keys built into this library are the project's own: BUILT_IN_KEY ("pk" frames and any call
 * with salt set or an empty key) and LOCAL_KEY (the *WithLocalKey methods, data that never leaves
 * the phone). They are not the original maker's keys, which are unknown; the stand-in server and
 * device stand-ins use this same class, so both ends agree. A text key (session key, gateway
 * password) is taken as its UTF-8 bytes, padded with zeros or cut to 16 bytes.
 */
public class SecurityAes {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String ALGORITHM = "AES";
    private static final int KEY_LENGTH = 16;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** The project's own built-in key (not the maker's). */
    private static final String BUILT_IN_KEY = "hmBuiltInKey2026";
    /** The project's own key for data kept on the phone (not the maker's). */
    private static final String LOCAL_KEY = "hmLocalLogKey026";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @param salt true to use the built-in key, whatever key is given
     */
    public static byte[] encrypt(byte[] content, String key, boolean salt) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, content, resolveKey(key, salt));
    }

    public static byte[] decrypt(byte[] content, String key, boolean salt) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, content, resolveKey(key, salt));
    }

    /**
     * Encrypts with the local key. Returns null on failure.
     */
    public static byte[] encryptWithLocalKey(byte[] content) {
        try {
            return doFinal(Cipher.ENCRYPT_MODE, content, LOCAL_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts what {@link #encryptWithLocalKey(byte[])} encrypted. Returns null on failure.
     */
    public static byte[] decryptWithLocalKey(byte[] content) {
        try {
            return doFinal(Cipher.DECRYPT_MODE, content, LOCAL_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A one-time lock password for the lock whose extAddr is given: {the six-digit password, its
     * form encrypted with the extAddr as key, in upper-case hex}. The lock, knowing its own
     * extAddr, decrypts the second to check the first. Returns null on failure.
     */
    public static String[] newLockPassword(byte[] extAddr) {
        if (extAddr == null || extAddr.length == 0) {
            return null;
        }
        try {
            String password = String.format(Locale.ENGLISH, "%06d", RANDOM.nextInt(1000000));
            byte[] encrypted = doFinal(Cipher.ENCRYPT_MODE, password.getBytes(UTF_8), new String(extAddr, UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : encrypted) {
                hex.append(String.format(Locale.ENGLISH, "%02X", b & 0xff));
            }
            return new String[]{password, hex.toString()};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String resolveKey(String key, boolean salt) {
        return salt || key == null || key.length() == 0 ? BUILT_IN_KEY : key;
    }

    private static byte[] doFinal(int mode, byte[] content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(UTF_8), KEY_LENGTH), ALGORITHM));
        return cipher.doFinal(content);
    }
}
