/*
 * Extracts a zip archive entry by entry into a folder, streaming every file through one shared 8
 * KB buffer. unzip creates the folder if needed and resolves its canonical path once. For each
 * entry it checks the resolved destination before creating anything, makes the directories, and
 * hands the open stream to copy, which drains the current entry into a new file.
 */
package com.zenlavex.homemate.nativelib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded zip (the camera SDK's native libraries) into a folder.
 */
public class ZipUtils {

    /**
     * Writes every entry of the zip under targetPath, keeping the entry paths. An entry whose
     * path would leave targetPath is refused with an IOException.
     */
    public static void unzip(String zipFile, String targetPath) throws IOException {
        File target = new File(targetPath);
        if (!target.exists() && !target.mkdirs()) {
            throw new IOException("Cannot create " + targetPath);
        }
        // The trailing separator makes the prefix test match whole folder names: with target
        // /data/libs, an entry resolving to /data/libs2/x fails, whereas the bare prefix
        // "/data/libs" would accept it.
        String targetCanonical = target.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(targetCanonical)) {
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    File parent = out.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    // Reading a ZipInputStream returns -1 at the end of the current entry, so copy
                    // writes just this entry's bytes.
                    copy(in, out, buffer);
                }
                in.closeEntry();
            }
        }
    }

    private static void copy(InputStream in, File file, byte[] buffer) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
