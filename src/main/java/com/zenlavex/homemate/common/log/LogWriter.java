/*
 * Writes log lines to a text file under the HomeMate directory on background tasks, rolling to a
 * new timestamped file when the current one reaches 15 MB. A shared instance is created once from
 * a context. resolveLogDir must set the static logDir before ensureLogDir or openLogFile use it,
 * and writeLog writes nothing until openLogFile or cleanLogs has opened the output stream.
 * writeLog and cleanLogs hold the same lock while writing, pruning and reopening.
 */
package com.zenlavex.homemate.common.log;

import android.content.Context;

import com.zenlavex.homemate.common.support.ExecutorManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriter {
    public static final int MAX_LOG_FILES = 5;

    public static String DIR_NAME = "HomeMate";

    /**
     * A string literal is interned, so every synchronized block on this constant shares one
     * monitor.
     */
    private static final String LOCK_NAME = "logLock";

    /**
     * 单个日志文件的最大大小(15MB)
     */
    private static final int MAX_FILE_SIZE = 1024 * 1024 * 15;

    private static final String DATE_PATTERN = "yyyyMMddHHmmss.SSS";

    private static LogWriter instance;
    private static String logDir;
    private volatile File logFile;
    private volatile String fileName;
    private FileOutputStream outputStream = null;

    private Context appContext;

    private LogWriter(Context context) {
        appContext = context;
    }

    public static LogWriter getInstance(Context context) {
        // The first context passed is kept; later contexts are ignored.
        if (instance == null) {
            instance = new LogWriter(context);
        }
        return instance;
    }

    /**
     * 获取当前时间，格式为【MM-dd HH:mm:ss.SSS】
     */
    public static String currentTimeForLog() {
        String result;
        try {
            // A new formatter is made per call, so no SimpleDateFormat instance is shared between
            // threads.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
            result = sdf.format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * 获取格式为DATE_PATTERN的时间戳
     */
    public static String timestampForFileName() {
        String result;
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
            result = format.format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * 清理旧的log
     */
    public void cleanOldLogs(Context context) {
        // Sets the static logDir that ensureLogDir reads, so it must run first.
        resolveLogDir(context);
        File logDir = ensureLogDir();
        if (logDir.isDirectory()) {
            LogFileUtils.deleteOldLogs(logDir.listFiles());
        }
    }

    /**
     * 保证日志目录的存在
     */
    private File ensureLogDir() {
        File logDir;
        logDir = new File(LogWriter.logDir);
        if (!logDir.exists()) {
            // mkdirs also creates missing parent folders, unlike the mkdir in
            // LogFileUtils.createDirectory.
            logDir.mkdirs();
        }
        return logDir;
    }

    /**
     * 日志目录设置为HomeMate（SDCard可用时在SDCard，否则在应用内部目录）
     *
     * @return 日志目录完整的路径
     */
    public String resolveLogDir(Context context) {
        if (LogFileUtils.isExternalStorageMounted()) {
            logDir = LogFileUtils.getExternalStoragePath() + File.separator + DIR_NAME;
        } else {
            logDir = context.getFilesDir().getAbsolutePath() + File.separator + DIR_NAME;
        }
        return logDir;
    }

    /**
     * 异步输出日志到log文件，文件过大时清理旧日志并打开新文件。
     */
    public void writeLog(final String content) {
        ExecutorManager.getInstance().submitBackgroundTask(new Runnable() {
            @Override
            public void run() {
                if (outputStream != null) {
                    try {
                        synchronized (LOCK_NAME) {
                            // Each entry is followed by a newline and encoded with the default
                            // charset.
                            byte[] bytes = (content + "\n").getBytes();
                            outputStream.write(bytes);
                            // Size is checked after the write, so the file that triggers the roll
                            // can slightly exceed 15 MB.
                            if (isFileTooLarge(logFile)) {
                                cleanOldLogs(appContext);
                                // Opens the new file in the directory just resolved by
                                // cleanOldLogs.
                                openLogFile(logDir);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 异步清理旧的log文件并打开新的log文件
     */
    public void cleanLogs() {
        ExecutorManager.getInstance().submitBackgroundTask(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK_NAME) {
                    cleanOldLogs(appContext);
                    openLogFile(logDir);
                }
            }
        });
    }

    /**
     * 打开新的log文件。
     */
    public void openLogFile(String logDir) {

        // The millisecond timestamp keeps names distinct when two rolls fall within the same
        // second, and the prefix and ".txt" suffix let deleteOldLogs prune these files.
        fileName = LogFileUtils.FILE_PREFIX + "_" + LogWriter.timestampForFileName() + ".txt";
        if (outputStream != null) {
            try {
                // The previous stream is closed before the field is replaced.
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            logFile = new File(logDir, fileName);
            // FileOutputStream truncates any existing file of the same name.
            outputStream = new FileOutputStream(logFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        }
    }

    /**
     * 异步关闭log文件。
     */
    public void closeLog() {
        ExecutorManager.getInstance().submitBackgroundTask(new Runnable() {
            @Override
            public void run() {

                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    private boolean isFileTooLarge(File file) {
        // A null file counts as not too large.
        return file != null && file.length() >= MAX_FILE_SIZE;
    }
}
