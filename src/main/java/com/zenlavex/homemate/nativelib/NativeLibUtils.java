/*
 * Finds, copies and registers native .so libraries. getSoPath picks a download folder for the
 * device's ABI. copyLibsIfMissing copies .so files from that folder into the private libs
 * directory, but only when that directory is empty. The copy goes through copyLibDirectory and
 * copyFile, which return 0 on success and -1 on any failure. installLibraryPath then adds a folder
 * to the class loader's native search path.
 */
package com.zenlavex.homemate.nativelib;

import static com.zenlavex.homemate.nativelib.NativeLibConfig.ARM64_ABI;
import static com.zenlavex.homemate.nativelib.NativeLibConfig.ARMV7_ABI;
import static com.zenlavex.homemate.nativelib.NativeLibConfig.SO_DIR_NAME;

import android.content.Context;
import android.os.Build;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Native操作其工具类
 */
public class NativeLibUtils {

    /**
     * Android系统是否为arm64-v8a(64位)
     */
    public static boolean isArm64() {
        // Only the primary ABI string is compared, and the match must be exact.
        return ARM64_ABI.equals(Build.CPU_ABI);
    }

    /**
     * Android系统是否为armeabi-v7a(32位)
     */
    public static boolean isArmV7() {
        return ARMV7_ABI.equals(Build.CPU_ABI);
    }

    /**
     * 依据自己系统类型（arm64-v8a/armeabi-v7a）返回 应用对应的 so文件的下载保存的路径
     */
    public static String getSoPath() {
        String path;
        //存放在应用的私有存储目录下，其他应用无法写入
        path = ViHomeApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + SO_DIR_NAME + File.separator;
        // Any device that is not arm64 gets the armeabi-v7a folder, so the result is
        // <filesDir>/SoFiles/armeabi-v7a, with no trailing separator.
        if (isArm64()) {
            path = path + ARM64_ABI;
        } else {
            path = path + ARMV7_ABI;
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        Logger2.getDefaultLogger().logInfo("SO文件的存储路径：" + path);
        return path;
    }

    /**
     * 返回内部存储下的app_libs目录
     */
    public static File getLibsDir(Context context) {
        // getDir adds the "app_" prefix, giving app_libs in the data directory, and creates the
        // folder if it is absent.
        return context.getDir("libs", Context.MODE_PRIVATE);
    }

    /**
     * 检查内部存储的 libs 文件夹下是否有文件
     */
    public static boolean hasLibFiles(Context context) {
        File libsDir = getLibsDir(context);
        File[] libFiles = libsDir.listFiles();
        // listFiles returns null when the path is not a readable directory, and the result is true
        // only when CollectionUtils reports the array as non-empty.
        return CollectionUtils.isNotEmpty(libFiles);
    }

    /**
     * 检查指定路径下是否有文件
     */
    public static boolean hasFilesIn(String path) {
        File libsDir = new File(path);
        File[] libFiles = libsDir.listFiles();
        return CollectionUtils.isNotEmpty(libFiles);
    }

    /**
     * 若内部存储的 libs 文件夹下没有文件，则从so下载目录拷贝so文件过去
     */
    public static void copyLibsIfMissing(Context context) {
        // The copy runs only while libs is empty, so a later download does not replace files that
        // were copied there earlier.
        if (!hasLibFiles(context)) {
            File libsDir = getLibsDir(context);
            String libPath = getSoPath();
            copyLibDirectory(libPath, libsDir.getAbsolutePath());
        }
    }

    /**
     * 把so库文件目录下的so库，拷贝到内部存储目录
     */
    public static int copyLibDirectory(String sourcePath, String targetPath) {
        File file = new File(sourcePath);
        int result;

        // The result is -1 when the source is missing or any nested copy fails. It is 0 only when
        // every copy succeeds, and a failure does not stop the remaining files.
        if (!file.exists()) {
            result = -1;
        } else {
            File[] files = file.listFiles();
            String fileName;
            File filetarget = new File(targetPath);
            if (!filetarget.exists())
                filetarget.mkdirs();
            result = 0;
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Subfolders are copied into matching subfolders by recursion, with '/' added
                    // to both paths.
                    if (copyLibDirectory(files[i].getPath() + "/", targetPath + File.separator + files[i].getName() + "/") != 0) {
                        result = -1;
                    }
                } else {

                    fileName = files[i].getName();
                    // The test is a substring match, so a name like libx.so.1 is copied as well,
                    // while a file with no ".so" in its name is skipped.
                    if (!fileName.contains(".so")) {//匹配.so文件
                        continue;
                    }
                    if (copyFile(files[i].getPath(), targetPath + File.separator + files[i].getName()) != 0) {
                        result = -1;
                    }
                }
            }
        }
        return result;
    }

    /**
     * so库文件拷贝
     */
    public static int copyFile(String filenameFrom, String filenameTo) {
        int result = 0;
        try (FileInputStream fis = new FileInputStream(filenameFrom);
             FileOutputStream fos = new FileOutputStream(filenameTo)) {

            // The whole source is read into memory in 1 KB blocks and written out in one call. For
            // example, a 3,500-byte file takes reads of 1024, 1024, 1024 and 428 bytes.
            ByteArrayOutputStream baot = new ByteArrayOutputStream();

            byte[] block = new byte[1024];
            int temp = 0;

            while ((temp = fis.read(block)) != -1) {
                baot.write(block, 0, temp);
            }
            fos.write(baot.toByteArray());
            baot.close();
            fos.close();
            fis.close();

        } catch (Exception e) {
            // Any exception, such as a missing source or a target that cannot be written, gives -1
            // and is not logged.
            result = -1;
        }
        return result;
    }

    /**
     * 将 libPath 目录安装到类加载器的 native 库搜索路径中
     */
    public static void installLibraryPath(Context ctx, String libPath) {
        File file = new File(libPath);
        // 获取类加载器，在安卓中即 dalvik.system.PathClassLoader 的实例
        ClassLoader classLoader = ctx.getClassLoader();
        // When there is no class loader, the method logs the problem and leaves the search path
        // unchanged.
        if (classLoader == null) {
            Logger2.getDefaultLogger().logError("classloader is null");
            return;
        }
        Logger2.getDefaultLogger().logInfo("before classloader:" + classLoader.toString());

        // Any Throwable from the installer is logged and caught here, so the caller learns nothing
        // of the failure. Logging the loader before and after lets the logs show whether the path
        // was added.
        try {
            NativeLibPathInstaller.install(classLoader, file);
        } catch (Throwable e) {
            Logger2.getInstallLogger().logError("installNativeLibraryPath fail:" + e);
        }
        Logger2.getInstallLogger().logInfo("after classloader:" + classLoader.toString());
    }

    /**
     * 打印目录下的所有文件名
     */
    public static void printLibList(File dir, Context context) {
        Logger2.getDefaultLogger().logInfo("开始打印so列表");
        // A null dir logs an error, while an empty or unreadable dir logs only the start line.
        if (dir != null) {
            File[] files = dir.listFiles();
            if (CollectionUtils.isNotEmpty(files)) {
                for (File f : files) {
                    Logger2.getDefaultLogger().logInfo(f.getName() + "\n");
                }
            }
        } else {
            Logger2.getDefaultLogger().logError("dir is null");
        }
    }
}
