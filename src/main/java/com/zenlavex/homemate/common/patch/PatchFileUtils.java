/*
 * Helpers for the patch cache. They hash a file to a lowercase hex MD5, delete a directory tree
 * depth-first, and decide whether a listed patch must be fetched. That decision compares the MD5
 * of the local copy under the app's files directory with the listed MD5.
 */
package com.zenlavex.homemate.common.patch;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * Package: com.zenlavex.homemate.common.patch
 * ClassName: PatchFileUtils
 * Description: 补丁文件相关的工具方法类集合
 */
public class PatchFileUtils {

    /**
     * 计算MD5值
     */
    public static String md5(File file) {
        MessageDigest digester = null;
        FileInputStream fis = null;
        try {
            digester = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            // Reads the file in 2048-byte chunks so it is never loaded whole. Any failure prints
            // the stack trace, closes the stream and returns null.
            byte[] bytes = new byte[2048];
            int byteCount = 0;
            while (true) {
                byteCount = fis.read(bytes);
                if (byteCount == -1) {
                    break;
                }
                digester.update(bytes, 0, byteCount);
            }
            return toHex(digester.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Expects exactly 16 bytes, the MD5 digest length, and yields 32 hex characters. Each byte
     * sign-extends into k, but masking keeps each nibble in range: 0xA3 gives k = -93, then k >>>
     * 4 & 0xf = 10 → 'a' and k & 0xf = 3 → '3'.
     */
    private static String toHex(byte[] bytes) {
        char[] chars = new char[32];
        for (int i = 0, j = 0, k; i < 16; i += 1) {
            k = bytes[i];
            chars[j++] = hexDigits[k >>> 4 & 0xf];
            chars[j++] = hexDigits[k & 0xf];
        }

        return new String(chars);
    }


    /**
     * 删除某个目录及其子文件
     *
     * @param root 指定的目录
     */
    public static void deleteRecursively(File root) {
        // Children are removed before their parent because File.delete fails on a non-empty
        // directory. A path that does not exist is left untouched.
        if (root.isFile()) {
            root.delete();
        } else if (root.isDirectory()) {
            File[] files = root.listFiles();
            if (files == null || files.length == 0) {
                root.delete();
            } else {
                int i = 0;
                int length = files.length;
                for (; i < length; i++) {

                    deleteRecursively(files[i]);
                }
                root.delete();
            }
        }
    }


    public static boolean needsPatch(Context context, String versionUrl, String fileName, String versionMd5) {
        // Only entries whose URL ends with the file name are considered. A patch is then needed
        // when the local copy is missing, cannot be hashed, or has an MD5 that differs from
        // versionMd5. The comparison is case-sensitive against the lowercase hex that md5
        // produces.
        if (versionUrl.endsWith(fileName)) {
            File file = new File(context.getFilesDir(), PatchConstants.PATCH_DIR_NAME + File.separator + fileName);
            if (file.exists()) {
                String patchMd5 = md5(file);
                return patchMd5 == null || !patchMd5.equals(versionMd5);
            }
            return true;
        }
        return false;
    }
}
