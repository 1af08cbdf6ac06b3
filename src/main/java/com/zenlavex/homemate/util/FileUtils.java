/*
 * Reads, writes and locates files under the external storage root, and also hashes files, builds
 * content URIs for them and reads them on a background thread. Every path is built by joining the
 * root from getStorageRoot, a folder path, a separator and a file name. Because of that, saveToSD
 * and saveStreamToSD call createDir and then createFile on the same folder before opening a
 * stream. The mount state checked by getAvailableSize and the two save methods is captured once
 * when the class loads, while getStorageRoot asks Environment on every call. Most I/O failures are
 * caught and turned into null, false or a zero size, but createFile passes its IOException on to
 * the caller.
 */
package com.zenlavex.homemate.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class FileUtils {
    private static final String TAG = "FileUtils";
    /**
     * Mount state read once in the static block and never refreshed, so a later mount or unmount
     * is not seen by getAvailableSize, saveToSD or saveStreamToSD.
     */
    private static String storageState;

    static {
        storageState = Environment.getExternalStorageState();
    }

    /**
     * createNewFile returns false without error when the file already exists, and the existing
     * file is returned either way; an IOException is thrown if the parent folder is missing, which
     * is why callers run createDir first.
     */
    public static File createFile(String path, String fileName) throws IOException {
        File file = new File(getStorageRoot() + path + File.separator + fileName);
        file.createNewFile();
        return file;
    }

    /**
     * Returns null when storage is not mounted; otherwise it returns the folder even if mkdirs
     * fails, because that result is not checked.
     */
    public static File createDir(String dir) {
        File file = null;
        if (getStorageRoot() != null) {
            file = new File(getStorageRoot() + dir + File.separator);
        }

        if (file != null && !file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 取得SD卡根路徑
     */
    public static String getStorageRoot() {
        // Queried live on each call, unlike the cached storageState; the returned root already
        // ends with a separator, so callers append the path directly.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        }
        return null;
    }

    /**
     * 根據文件名查找文件是否存在
     *
     * @param fileName 文件夾&文件名 例：/sm/a.txt
     */
    public boolean fileExists(String path, String fileName) {
        // Instance method, so a FileUtils object is needed to call it, unlike most helpers here.
        File file = new File(getStorageRoot() + path + File.separator + fileName);
        return file.exists();
    }

    public static String getFilePath(String path, String fileName) {
        return getStorageRoot() + path + File.separator + fileName;
    }

    /**
     * 取得SD更新可用空间
     */
    public static long getAvailableSize() {
        // Free bytes are the count of available blocks times the block size, for example 1000
        // blocks of 4096 bytes give 4,096,000; an unmounted card reports 0.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long BlockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            return availCount * BlockSize;
        } else {
            return 0;
        }
    }

    /**
     * 写入SD卡
     *
     * @param fileName 文件夾&文件名 例：/sm/a.txt
     */
    public static boolean saveToSD(String path, String fileName, byte[] buffer) {
        // A null buffer fails at once, before any folder or file is created.
        if (null == buffer) {
            return false;
        }
        OutputStream output = null;
        try {
            // The buffer must be strictly smaller than the free space, so a buffer exactly equal
            // to it is refused and the method returns false without writing.
            if (storageState.equals(Environment.MEDIA_MOUNTED)
                    && buffer.length < getAvailableSize()) {
                createDir(path);
                File file = createFile(path, fileName);
                output = new BufferedOutputStream(new FileOutputStream(file));
                output.write(buffer);
                output.flush();
                // True only after write and flush succeed; an error while closing is logged but
                // does not change this result.
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getDefaultLogger().logException(e);
                }
            }
        }
        return false;
    }

    /**
     * 读取SD卡上文件,大文件不建议用This
     *
     * @param fileName 文件夾&文件名 例：/sm/a.txt
     */
    public static byte[] readFromSD2(String path, String fileName) {
        // Returns null both when the file is missing and when opening or reading it fails, so
        // callers cannot tell these cases apart.
        File file = new File(getStorageRoot() + path + File.separator + fileName);
        if (!file.exists()) {
            Logger2.getDefaultLogger().logDebug("readFromSD() - 文件不存在");
            return null;
        }
        InputStream input = null;
        byte[] buffer = null;
        try {
            input = new BufferedInputStream(new FileInputStream(file));
            buffer = new byte[input.available()];//这样会出内存溢出，很危险
            input.read(buffer);
            return buffer;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger2.getDefaultLogger().logException(e);
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.getDefaultLogger().logException(e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger2.getDefaultLogger().logException(e);
                }
            }
        }
        return null;
    }

    /**
     * 将Stream写入SD卡
     *
     * @param fileName 文件夾&文件名 例：/sm/a.txt
     */
    public File saveStreamToSD(String path, String fileName, InputStream stream) {
        // Instance method that returns the written file, or null when storage is unmounted, space
        // is short or the copy fails; the input stream is left open for the caller to close.
        OutputStream output = null;
        File fileRet = null;
        try {
            // available() is only the stream's estimate of readable bytes, used here as the size
            // checked against free space before copying.
            int available = stream.available();
            if (storageState.equals(Environment.MEDIA_MOUNTED)
                    && available < getAvailableSize()) {
                createDir(path);
                File file = createFile(path, fileName);
                // Set before copying; a copy that fails partway resets it to null in the catch.
                fileRet = file;
                output = new BufferedOutputStream(new FileOutputStream(file));
                // Copies in 4096-byte chunks until read returns -1, writing only the n bytes
                // actually read each time.
                byte[] buffer = new byte[4096];
                int n;
                while ((n = stream.read(buffer)) != -1) {
                    output.write(buffer, 0, n);
                }
                output.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            fileRet = null;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getDefaultLogger().logException(e);
                }
            }
        }
        return fileRet;
    }

    public static String getFileMD52(File file) {
        // Null is returned for a directory or a path that does not exist, and also for any
        // exception while hashing.
        if (!file.isFile()) {
            return null;
        }
        Logger2.getCommLogger().logDebug("file is " + file);
        // The two mark/logElapsed pairs time the hashing phase and the hex conversion phase
        // separately under matching labels.
        PerformanceTracer.mark("getFileMD5()-MD5");
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getDefaultLogger().logException(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger2.getDefaultLogger().logException(e);
                }
            }
            PerformanceTracer.logElapsed("getFileMD5()-MD5");
        }
        PerformanceTracer.mark("getFileMD5()-toHexStr");
        StringBuilder sb = new StringBuilder();
        byte[] bytes = digest.digest();
        for (byte b : bytes) {
            int bt = (b & 0xff) | 0x100;//(b&0xff)变成正数，|0x100 使每个字节都是两位
            // Example: byte 0x0A becomes 0x10A, which prints as "10a", and substring(1) keeps
            // "0a"; the 16 MD5 bytes give 32 lowercase hex characters.
            sb.append(Integer.toHexString(bt).substring(1));
        }
        PerformanceTracer.logElapsed("getFileMD5()-toHexStr");
        return sb.toString();
    }

    /**
     * 从文件获取Uri，适配Android7.0
     */
    public static Uri getUriForFile(Context context, File file) {
        // Null arguments fail fast with an exception instead of returning null.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 the URI comes from FileProvider, whose authority is the package name
            // plus ".fileprovider", for example "a.b.fileprovider"; that authority must match a
            // provider declared in the manifest, or getUriForFile throws.
            uri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * file must be non-null, because getAbsolutePath runs before the try block that catches
     * exceptions.
     */
    public static Uri getMediaUri(Context context, File file) {
        Cursor cursor = null;
        String path = file.getAbsolutePath();
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try {
            // Looks up an images row whose DATA column equals the file's absolute path, fetching
            // only its _ID.
            cursor = context.getContentResolver().query(contentUri,
                    new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ",
                    new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
            } else {
                Logger2.getCommLogger().logWarn("Could not found the file " + file);
                // When no row matches, a new row holding only the path is inserted if the file
                // exists, and the URI returned by insert is passed back; otherwise null.
                if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, path);
                    return context.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getDefaultLogger().logException(e);
            return null;
        } finally {
            // Runs on every path, including the early returns, so the cursor is always released.
            HomemateDatabaseHelper.closeCursor(cursor);
        }
    }

    /**
     * 异步读取文件
     */
    public static void readFileAsync(final String file, final ReadCallback callback) {
        // The whole file is read on an ExecutorManager task, and the callback runs on that worker
        // thread rather than the caller's.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                FileChannel fc = null;
                byte[] b = null;
                try {
                    fc = new RandomAccessFile(file, "r").getChannel();
                    Logger2.getFileLogger().logInfo("[readFile]: filesize-->" + fc.size() + ",filename-->" + file);
                    // Maps the full file read-only and loads it, then copies the mapped bytes into
                    // a heap array sized from the channel.
                    MappedByteBuffer byteBuffer = fc.map(FileChannel.MapMode.READ_ONLY, 0,
                            fc.size()).load();
                    b = new byte[(int) fc.size()];
                    int off = 0;
                    int len = byteBuffer.remaining();
                    // An empty file skips the copy and delivers a zero-length array.
                    if (len > 0) {
                        byteBuffer.get(b, off, len);
                    }

                } catch (IOException e) {
                    Logger2.getFileLogger().logException(e);
                } finally {
                    if (fc != null) {
                        try {
                            fc.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The callback is still invoked after a failure, receiving null when opening or
                // mapping threw; a null callback is simply skipped.
                if (callback != null) {
                    callback.onBytesLoaded(b);
                }
            }
        };
        ExecutorManager.getInstance().submitRunningTask(runnable);
    }

    /**
     * Receives the loaded bytes, or null when the read failed.
     */
    public interface ReadCallback {
        void onBytesLoaded(byte[] bytes);
    }
}
