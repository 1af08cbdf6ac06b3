/*
 * File helpers for the log package: locating external storage, pruning log files, copying the app
 * database into the log directory, and creating, writing and reading small text files.
 * deleteOldLogs sorts a directory listing newest first and removes files past the tenth whose
 * names carry the HomeMate prefix, the same prefix LogWriter and backupDatabase give the files
 * they create. backupDatabase runs the copy on an AsyncTask and reports the outcome with a toast.
 * createFile, writeFile and readFile join directory path and file name by plain string
 * concatenation, so the directory path must already end with a separator.
 */
package com.zenlavex.homemate.common.log;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Comparator;

public class LogFileUtils {
    /**
     * Name prefix shared by log files and database backups; deleteOldLogs only removes files that
     * start with it.
     */
    public static final String FILE_PREFIX = "HomeMate";

    /**
     * 判断SDCard是否可用
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡根路径
     */
    public static String getExternalStoragePath() {

        boolean sdCardExist = isExternalStorageMounted();
        if (sdCardExist) {
            // Returned without a trailing separator, so callers append File.separator themselves.
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return null;
        }

    }

    public static void deleteOldLogs(File files[]) {
        //最多缓存十个文件,超过则删除之前的文件.
        if (files != null && files.length > 10) {
            int maxSize = 10;

            // Sorting newest first puts the ten files to keep at indexes 0 to 9; with 13 files,
            // indexes 10, 11 and 12 are the deletion candidates.
            sortFilesByModifiedTime(files);

            int length = files.length;
            Logger2.getCommDebugLogger().logDebug("fileName count : " + length);
            try {
                for (int i = maxSize; i < length; i++) {
                    File file = files[i];
                    String fileName = file.getName();
                    // Only candidates whose name begins with the prefix and contains ".txt" or
                    // ".db" are deleted; other files in the directory still count toward the ten
                    // but are left alone.
                    boolean shouldDelete = !TextUtils.isEmpty(fileName)
                            && fileName.indexOf(FILE_PREFIX) == 0 && (fileName.contains(".txt") || fileName.contains(".db"));
                    if (shouldDelete) {
                        boolean delete = file.delete();
                        Logger2.getCommLogger().logWarn("Delete log file " + file + ",isDeleted:" + delete);
                    }
                }
            } catch (Exception e) {
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 按修改时间从新到旧排序
     */
    private static void sortFilesByModifiedTime(File[] files) {
        if (files != null && files.length > 0) {
            // Sorts the caller's array in place, which deleteOldLogs relies on when it indexes the
            // same array afterwards.
            Arrays.sort(files, new Comparator() {
                @Override
                public int compare(Object object1, Object object2) {
                    return compareLastModified((File) object1, (File) object2);
                }

                public int compareLastModified(File object1, File object2) {
                    long lastModified1;
                    long lastModified2;
                    try {
                        lastModified1 = object1.lastModified();
                        lastModified2 = object2.lastModified();
                        // Reversed order: when the first file is older the difference is negative
                        // and 1 is returned, so newer files come first.
                        long result = lastModified1 - lastModified2;
                        if (result < 0) {
                            return 1;
                        } else if (result == 0) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.getCommDebugLogger().logException(e);
                    }
                    // Reached only if reading a timestamp throws; the pair is then ordered
                    // first-before-second.
                    return -1;
                }
            });
        }
    }

    /**
     * 备份数据库
     */
    public static void backupDatabase(final Context context, final String dbName) {
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                // 1 means failure; it becomes 0 only after the copy finishes, so a missing
                // database file also reports failure.
                int result = 1;
                // The database path is built by hand under the app's private data folder.
                String inFileName = "/data/data/" + context.getPackageName() + "/databases/" + dbName;
                File dbFile = new File(inFileName);

                String outFileName;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 如果sd卡存在
                    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    outFileName = filePath + File.separator + LogWriter.DIR_NAME;
                } else {
                    outFileName = context.getFilesDir().getAbsolutePath() + File.separator + LogWriter.DIR_NAME;
                }
                // The backup name is prefix, underscore, timestamp, underscore, database name,
                // which matches the deleteOldLogs filter when dbName contains ".db".
                File outFile = new File(outFileName, FILE_PREFIX + "_" + LogWriter.timestampForFileName() + "_" + dbName);
                if (dbFile.exists()) {
                    FileInputStream fis = null;
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(outFile);
                        FileChannel toChannel = fos.getChannel();
                        fis = new FileInputStream(dbFile);
                        FileChannel fromChannel = fis.getChannel();
                        // Copies the file's current length in one channel transfer starting at
                        // offset 0.
                        long size = dbFile.length();
                        // copy
                        fromChannel.transferTo(0, size, toChannel);
                        result = 0;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Logger2.getCommDebugLogger().logException(e);
                        result = 1;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger2.getCommDebugLogger().logException(e);
                        result = 1;
                    } finally {
                        // The two streams are closed in separate try blocks so a failure closing
                        // one still lets the other close.
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                Logger2.getCommDebugLogger().logException(e);
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                Logger2.getCommDebugLogger().logException(e);
                            }
                        }
                    }
                }

                return result;
            }


            // Runs on the main thread, where showing a Toast is allowed.
            protected void onPostExecute(Integer result) {
                showResult(result);
            }

            protected void showResult(Integer result) {
                if (result == 0) {
                    Toast.makeText(context, "已保存数据库到SDCard", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * 创建目录
     *
     * @param directoryPath 目录路径
     * @return 目录
     */
    public static File createDirectory(String directoryPath) {
        // Stays null only if building the File throws, e.g. on a null path; a failed mkdir still
        // returns the File.
        File result = null;
        try {
            result = new File(directoryPath);
            if (!result.exists()) {
                // mkdir creates only the last path level, so the parent must already exist.
                result.mkdir();
            }
        } catch (Exception e) {
            Logger2.getCommLogger().logException(e);
        }
        return result;
    }

    /**
     * 创建文件
     *
     * @param filePath 文件路径，只包括到目录，不包括文件名
     * @param fileName 文件名
     * @return 成功返回文件,否则空
     */
    public static File createFile(String filePath, String fileName) {
        File directory = createDirectory(filePath);
        if (directory == null) {
            Logger2.getCommLogger().logError("创建目录失败." + "filePath:" + filePath);
            return null;
        }

        File result = null;
        try {
            // filePath and fileName are joined directly: "dir/" plus "a.txt" gives "dir/a.txt",
            // while "dir" would give "dira.txt".
            result = new File(filePath + fileName);
            if (!result.exists()) {
                result.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void writeFile(String content, String filePath, String fileName) {
        // filePath 路径 不包括文件名  fileName 写入的文件名 content 写入的内容
        createFile(filePath, fileName);//path 是文件目录路径，name是文件名。
        String strFilePath = filePath + fileName;
        FileOutputStream outputStream = null;
        try {
            File file = new File(strFilePath);
            // 如果文件不存在，就创建新文件
            if (!file.exists()) {
                Logger2.getCommLogger().logDebug("Create the file:" + strFilePath);
                file.createNewFile();
            }

            // Opened without append, so each call replaces the file's earlier content.
            outputStream = new FileOutputStream(file);
            // A null content throws here and is logged by the catch.
            outputStream.write(content.getBytes());
            Logger2.getCommLogger().logInfo("Write phone unique id success." + "filePath：" + filePath + ",fileName:" + fileName + ",content:" + content);
        } catch (Exception e) {
            Logger2.getCommLogger().logException(e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取文件内容（各行直接拼接）；读取中途出错时返回最后读到的一行
     */
    public static String readFile(String filePath, String fileName) {
        String result = null;
        BufferedReader reader = null;
        try {
            String strFilePath = filePath + fileName;
            File file = new File(strFilePath);
            reader = new BufferedReader(new FileReader(file));
            StringBuffer sb = new StringBuffer();
            String line = null;
            // Line breaks are dropped: lines "ab" and "cd" give "abcd".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                // Keeps the latest line so an exception mid-read leaves it as the return value; a
                // file that cannot be opened returns null.
                result = line;
            }
            result = sb.toString();
        } catch (Exception e) {
            Logger2.getCommLogger().logException(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return result;

    }
}
