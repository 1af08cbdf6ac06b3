/*
 * Static helpers for app-wide queries and actions: package and version lookups through
 * PackageManager, foreground and background checks through ActivityManager and a stored background
 * timestamp, id and serial generation, checksum and signature hex formatting, and intents,
 * broadcasts and EventBus posts that reach other screens and services. The class keeps no state of
 * its own. The two background-time checks read the same stored timestamp, in seconds, and compare
 * it with the current time. generateSerial is synchronized, so concurrent callers take turns
 * consulting the SerialTracker. Most lookups catch their failures, log them and return a fallback
 * such as false, -1, null or an empty string.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.core.cache.SerialTracker;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.model.heartbeat.HeartbeatHelper;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.prefs.AppSettingsPrefs;
import com.zenlavex.homemate.prefs.BackgroundTimeStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.service.MoonService;
import com.zenlavex.homemate.service.ViCenterService;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * APP工具类</br>
 * 应用工具类，包含一些应用级的工具方法
 */
public class AppUtils {
    /**
     * 获取唯一标识
     *
     * @return 唯一标识
     */
    public static String generateUuid() {
        // A random UUID string is 36 characters with four hyphens. Splitting on "-" gives five hex
        // groups, which are joined back, so the result is always 32 lowercase hex characters with
        // no separators.
        String randomUUID = UUID.randomUUID().toString();
        String[] uidArray = randomUUID.split("-");
        StringBuffer stringBuffer = new StringBuffer();
        for (String str : uidArray) {
            stringBuffer.append(str);
        }
        return stringBuffer.toString();
    }

    /**
     * 获取应用名称
     *
     * @param context context
     * @return 应用名称
     */
    public static String getAppName(Context context) {
        // Returns the configured name constant whatever context is passed in.
        String appName = AppConstants.APP_NAME;
        return appName;
    }


    /**
     * 获取小写的应用名称
     *
     * @return 小写的应用名称
     */
    public static String getLowerCaseAppName() {
        return AppConstants.APP_NAME.toLowerCase();
    }

    /**
     * 获取应用的标签名称, 获取失败时返回默认的应用名称
     *
     * @param context context
     * @return 应用的标签名称
     */
    public static String getApplicationLabel(Context context) {
        String appName;
        try {
            // Any failure falls back to the configured name. This includes a ClassCastException
            // when the label is a CharSequence that is not a String.
            Context appContext = context.getApplicationContext();
            PackageManager packageManager = appContext.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            appName = AppConstants.APP_NAME;
        }
        return appName;
    }

    /**
     * 发送跳转到登录界面的通知
     */
    public static void postGoToLoginEvent() {
        Logger2.getCommLogger().logDebug("Notice MainActivity go to LoginActivity");
        // Posts a MainEvent built with true on the default EventBus; the subscribers to MainEvent
        // decide what it triggers.
        EventBus.getDefault().post(new MainEvent(true));
    }

    /**
     * 判断APP在后台停留时间是否已满30分钟,或者app在后台停留超过180s,且心跳中断.
     *
     * @return true 30分钟以上 false 30分钟以内
     */
    public static boolean isAppBackgroundTooLong() {
        // The stored time and the current time are both in seconds, so dTime is whole seconds. A
        // stored value of zero or less skips the check and returns false.
        long bgTime = BackgroundTimeStore.getBackgroundTime(ViHomeApplication.getAppContext());
        if (bgTime > 0) {
            long nowTime = System.currentTimeMillis() / 1000;
            long dTime = nowTime - bgTime;
            String userId = UserAccountStore.getCurrentUserId(ViHomeApplication.getAppContext());
            Logger2.getCommDebugLogger().logDebug("app在后台停留时间:" + dTime + "s,app上一次回到后台的时间:" + bgTime + "s,,userId:" + userId);
            // Two cases count as too long: more than 180 s with an expired heartbeat for the
            // current user, or at least 1800 s whatever the heartbeat. For example, 200 s with an
            // expired heartbeat gives true, 200 s with a live heartbeat gives false, and 1800 s
            // gives true.
            if ((dTime > 180 && HeartbeatHelper.isHeartbeatExpired(userId)) || dTime >= 30 * 60) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据app在后台停留的时间判断回到前台时是否需要触发心跳.
     *
     * @return true 回到前台需要心跳 false 不需要
     */
    public static boolean isHeartbeatNeededOnForeground() {
        long bgTime = BackgroundTimeStore.getBackgroundTime(ViHomeApplication.getAppContext());
        if (bgTime > 0) {
            long nowTime = System.currentTimeMillis() / 1000;
            long dTime = nowTime - bgTime;
            Logger2.getCommDebugLogger().logDebug("isHeartbeatWhenAppToForeground()-dTime:" + dTime + "s,bgTime:" + bgTime + "s");
            // Only strictly more than 300 s asks for a heartbeat. Exactly 300 s returns false, as
            // does a stored time of zero or less.
            if (dTime > 5 * 60) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断app是否在前台显示
     *
     * @param context
     * @return
     */
    public static boolean isAppOnForeground(Context context) {
        // When the activity stack manager reports locked, the process scan is skipped and the app
        // counts as foreground. Otherwise the running processes are searched.
        boolean isInForeground = ActivityStackManager.getInstance().isLocked();
        if (!isInForeground) {
            try {
                ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                String packageName = context.getApplicationContext().getPackageName();

                List<RunningAppProcessInfo> appProcesses = activityManager
                        .getRunningAppProcesses();
                if (appProcesses != null) {
                    // A process matches only if its name equals the package name and its
                    // importance is foreground or visible, so app processes under other names
                    // never match. Any Exception or Error during the scan leaves the result false.
                    for (RunningAppProcessInfo appProcess : appProcesses) {
                        // 100 表示前台状态,200 表示可见状态
                        if (appProcess != null && !TextUtils.isEmpty(appProcess.processName) && appProcess.processName.equals(packageName)
                                && ((appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) || (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE))) {
                            isInForeground = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            } catch (Error error) {
                error.printStackTrace();
            }
        }
        Logger2.getCommLogger().logDebug("App is on foreground :" + isInForeground);
        return isInForeground;
    }

    /**
     * 获取进程名称
     *
     * @return 进程名称
     */
    public static String getProcessName() {
        // API 28 added Application.getProcessName, so newer devices skip reading the proc file.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        try {
            // Before API 28 the process name is read from /proc/<pid>/cmdline. Any failure,
            // including an empty file where readLine returns null, yields null.
            File file = new File("/proc/" + android.os.Process.myPid() + "/"
                    + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(
                    file));
            // trim strips the trailing NUL padding of cmdline, because String.trim removes every
            // leading and trailing character at or below the space character.
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 是否为栈顶的Activity
     *
     * @param context
     * @param activityName 完整的类名
     * @return
     */
    public static boolean isTopActivity(Context context, String activityName) {
        // A null context or an empty class name returns false before any system call.
        if (context == null || TextUtils.isEmpty(activityName)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // The first in the list of RunningTasks is always the foreground task.
        List<RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList != null && taskList.size() > 0) {
            ComponentName topActivity = taskList.get(0).topActivity;
            Logger2.getCommDebugLogger().logDebug("isForeground() - 顶层类名：" + topActivity.getClassName() + " 当前类名：" + activityName);
            // The comparison uses the fully qualified class name, so a simple name such as
            // "MainActivity" never matches.
            if (activityName.equals(topActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是未设置版本号的老版本
     *
     * @param context
     * @return true 未设置, false 曾经设置过
     */
    public static boolean isVersionUnset(Context context) {
        int appVersionCode = AppSettingsPrefs.getAppVersion(context);
        // True only when the stored version value is exactly -1.
        return appVersionCode == -1;
    }

    /**
     * 判断app的版本号是否比之前的要新
     *
     * @param context
     * @return 如果以前没有设置过版本号,或者新版本的版本号比之前的大,返回true,否则返回false
     */
    public static boolean isVersionOutdated(Context context) {
        int appVersionCode = AppSettingsPrefs.getAppVersion(context);
        int versionCode = getVersionCode(context);
        // Compares the stored version with the installed one. For example, stored 120 and
        // installed 121 gives true, and equal values give false. A stored -1 with any installed
        // version of 0 or more gives true. If the installed lookup also fails, both values are -1
        // and the result is false.
        return appVersionCode < versionCode;
    }


    /**
     * 获取CRC32校验码
     *
     * @param data 需要crc校验的数据
     * @return 8位的CRC校验码, 不足8位时前面补0
     */
    public static String crc32Hex(byte[] data) {
        if (data == null) {
            return null;
        }
        // Long.toHexString drops leading zeros, so the loop pads the result to eight digits. For
        // example, a checksum of 0x1A2B3C gives "1A2B3C", two zeros are prepended, and the result
        // is "001A2B3C". An empty array has checksum 0 and yields "00000000".
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        StringBuffer sb = new StringBuffer();
        String crc = Long.toHexString(crc32.getValue()).toUpperCase();
        int fillLength = 8 - crc.length();
        for (int i = 0; i < fillLength; i++) {
            sb.append("0");
        }
        return sb.append(crc).toString();
    }

    /**
     * 获取手机生产制造商, 例如OPPO
     *
     * @return
     */
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取设备型号, 例如OPPO R7
     *
     * @return
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 生成不相同的serial, 2147483647是Integer.MAX_VALUE
     *
     * @return
     */
    public static synchronized long generateSerial() {
        // Up to five random draws are tried. Each is checked against the tracker of recently sent
        // serials, and the first unused one ends the loop. If all five are in use, the fifth is
        // returned anyway, and each collision is logged.
        long serial = 0;
        SerialTracker serialTracker = SerialTracker.getInstance();
        // 最多尝试5次, 生成未被使用过的serial
        for (int i = 0; i < 5; i++) {
            try {
                // Waits 1 ms before each draw. An interrupt is ignored and the draw still happens.
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }
            // Math.random() is below 1, so the product is below Integer.MAX_VALUE. Adding 1 and
            // truncating with the int cast keeps the value between 1 and 2147483647, so zero is
            // never produced.
            serial = (int) (Math.random() * Integer.MAX_VALUE + 1);
            if (serialTracker.isSent(serial)) {
                Logger2.getCommDebugLogger().logError("getSerial()-3min内使用过serial:" + serial);
            } else {
                break;
            }
        }
        return serial;
    }

    /**
     * 获取版本号
     *
     * @param context 内容信息
     * @return 返回版本号
     */
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = null;
        try {
            PackageManager manager = context.getPackageManager();
            packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        // -1 signals a failed package lookup; isVersionOutdated compares against it directly.
        if (packageInfo != null) {
            return packageInfo.versionCode;
        } else {
            return -1;
        }
    }

    /**
     * 获取指定包的versionCode
     *
     * @param context     内容信息
     * @param packageName 包的名称 (如com.zenlavex.homemate)
     * @return 指定包的versionCode, 若获取失败则为返回-1
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        // Same lookup as getVersionCode but for any package name. A package that is not installed
        // gives -1 rather than an exception.
        PackageInfo packageInfo = null;
        try {
            PackageManager manager = context.getPackageManager();
            packageInfo = manager.getPackageInfo(packageName, 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        if (packageInfo != null) {
            return packageInfo.versionCode;
        } else {
            return -1;
        }
    }


    /**
     * 初始化数据库
     *
     * @param activity activity
     */
    public static void initServices(Context activity) {
        BaseDao2.openDatabase(activity.getApplicationContext());
    }

    /**
     * 判断服务是否在运行(外部)
     */
    public static boolean isServiceRunning2(Context ctx, String className) {
        // A null context or an empty class name logs both inputs and returns false.
        if (ctx == null || TextUtils.isEmpty(className)) {
            Logger2.getCommDebugLogger().logError("isServiceRunning()-context:" + ctx + ",serviceName:" + className);
            return false;
        }
        ActivityManager am = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. The match is an exact comparison with
        // the fully qualified service class name.
        List<RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        int count = services.size();
        boolean result = false;
        try {
            for (int j = 0; j < count; j++) {
                if (services.get(j).service.getClassName().toString()
                        .equals(className)) {
                    result = true;
                    break;
                }
            }
            // The list is cleared only on the normal path. An exception inside the loop skips the
            // clear and keeps whatever result was already set.
            services.clear();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }

        return result;
    }

    /**
     * 停止viCenter和MoonService两个service
     *
     * @param activity
     */
    public static void stopBackgroundServices(Context activity) {
        if (activity != null) {
            // Both services are stopped by explicit class. stopService has no effect on a service
            // that is not running.
            activity.stopService(new Intent(activity, ViCenterService.class));
            activity.stopService(new Intent(activity, MoonService.class));
        }
    }

    /**
     * 判断连接是否断开
     */
    public static boolean isConnectionLost(Context context) {
        boolean connectionLost;
        // A null context counts as lost. Otherwise the session's logged-in flag decides, so lost
        // means not logged in.
        if (context == null) {
            connectionLost = true;
        } else {
            UserSession userSession = UserSession.getInstance(context);
            connectionLost = !userSession.isLoggedIn();
        }
        return connectionLost;
    }

    /**
     * 按类名启动Activity
     *
     * @return false when the app holds no such activity
     */
    public static boolean startActivityByName(Context context, String className) {
        try {
            Intent intent = new Intent();
            intent.setClassName(context, className);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Resolving first lets a missing class return false with a warning, without relying on
            // startActivity to throw. Any other failure is caught and also returns false.
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                Logger2.getCommLogger().logWarn("No activity " + className);
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger2.getCommLogger().logException(e);
            return false;
        }
    }

    /**
     * 发送双击退出app的广播
     */
    public static void exitAppBroadcast(Context activity) {
        Logger2.getCommDebugLogger().logDebugHeader();
        if (activity != null) {
            // The broadcast carries action "viCenter_action" with extra "doubleClickExitApp" set
            // to true. A null context sends nothing.
            Intent intent = new Intent("viCenter_action");
            intent.putExtra("doubleClickExitApp", true);
            BroadcastUtil.sendBroadcast(activity, intent);
        }
    }

    /**
     * 发送获取用户家庭信息的广播
     *
     * @param activity
     */
    public static void requestFamilyInfo(Context activity) {
        if (activity != null) {
            // Uses the same action as exitAppBroadcast but is told apart by the extra
            // "getUserFamilyInfo" set to true. A null context only logs a warning.
            Intent intent = new Intent("viCenter_action");
            intent.putExtra("getUserFamilyInfo", true);
            BroadcastUtil.sendBroadcast(activity, intent);
        } else {
            Logger2.getCommLogger().logWarn("context is null.");
        }

    }

    /**
     * 获取版本名称
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = null;
        // The empty string is returned when the package manager is null or the lookup throws.
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        if (packageInfo == null) {
            return versionName;
        }
        versionName = packageInfo.versionName;
        return versionName;
    }

    /**
     * Cmd 0 (asking for the session key) is the only command sent with the public key ("pk").
     */
    public static boolean isPkCommand(int cmd) {
        return cmd == 0;
    }

    public static boolean isPkValue(String value) {
        // Putting the literal on the left makes a null argument return false instead of throwing.
        return "pk".equals(value);
    }

    public static int[] getScreenSize(Activity activity) {
        // The array holds the default display's width and then its height, in pixels, as reported
        // by getMetrics.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int[] screenSize = {screenWidth, screenHeight};
        return screenSize;
    }

    /**
     * 判断authCodeStr是否为非空的4位验证码
     *
     * @param authCodeStr
     */
    public static boolean isAuthCodeValid(String authCodeStr) {
        // Logs only the length, never the code itself, and logs 0 for null.
        Logger2.getCommDebugLogger().logDebug("isAuthCodeOk authCode length:" + (authCodeStr == null ? 0 : authCodeStr.length()));
        // Any four characters pass. For example, "1234" and "ab12" give true, while "123" and
        // "12345" give false.
        return !StringUtil.isEmpty(authCodeStr) && authCodeStr.length() == 4;
    }

    /**
     * 兼容7.0的安装apk
     * 功能和原生方法是一样的，就是多了一个FLAG_GRANT_READ_URI_PERMISSION
     *
     * @param context
     * @param apkFile
     */
    public static void installApk(Context context, File apkFile) {
        // A missing file returns without starting anything.
        if (!apkFile.exists()) {
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The read-grant flag is added only on API 24 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 判断用户是否安装微信客户端
     *
     * @param context 上下文
     * @return true-安装, false-未安装
     */
    public static boolean isWeChatInstalled(Context context) {
        // Each of these install checks passes one fixed package name to isPackageInstalled.
        return isPackageInstalled(context, "com.tencent.mm");
    }

    /**
     * 判断用户是否安装微博客户端
     *
     * @param context 上下文
     * @return true-安装, false-未安装
     */
    public static boolean isWeiboInstalled(Context context) {
        return isPackageInstalled(context, "com.sina.weibo");
    }

    /**
     * 判断用户是否安装QQ客户端
     *
     * @param context 上下文
     * @return true-安装, false-未安装
     */
    public static boolean isQqInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isAilabsInstalled(Context context) {
        return isPackageInstalled(context, "com.alibaba.ailabs.tg");
    }

    /**
     * 判断用户是否安装cn.net.cyberway客户端
     *
     * @param context 上下文
     * @return true-安装, false-未安装
     */
    public static boolean isCyberwayInstalled(Context context) {
        return isPackageInstalled(context, "cn.net.cyberway");
    }

    /**
     * 判断某个安装包是否安装
     *
     * @param context     上下文
     * @param packageName 安装包的包名
     * @return true-安装, false-未安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // True only when getPackageInfo returns a non-null PackageInfo. A missing package logs a
        // warning. Any other Exception or Error is caught and reported as not installed.
        boolean isInstalled = false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (NameNotFoundException e) {
            Logger2.getCommLogger().logWarn("Phone not install " + packageName);
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        } catch (Error e) {
            e.printStackTrace();
        }
        isInstalled = packageInfo != null;
        return isInstalled;
    }

    /**
     * 判断是否是{@link android.app.ActivityManager.MemoryInfo#lowMemory}
     *
     * @param context 
     * @return
     */
    public static boolean isLowMemory(Context context) {
        // Returns false both when memory is not low and when the query throws.
        boolean isLowMemory = false;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            isLowMemory = memoryInfo.lowMemory;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return isLowMemory;
    }

    public static void goToHome(Context context) {
        try {
            // ACTION_MAIN with CATEGORY_HOME resolves to the device's home screen app. Any failure
            // to start it is logged and ignored.
            Intent intent = new Intent(Intent.ACTION_MAIN);//添加动作
            intent.addCategory(Intent.CATEGORY_HOME);//添加类别
            context.startActivity(intent);//开始执行
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    public static void postMainEventNine() {
        // Posts a MainEvent built with code 9; the next method posts one with 10, and subscribers
        // act on the code.
        EventBus.getDefault().post(new MainEvent(9));
    }
    public static void postMainEventTen() {
        EventBus.getDefault().post(new MainEvent(10));
    }


    public static boolean isDebugMode() {
        return AppConfig.isNotTestNorOffline;
    }


    public static boolean isKeyguardLocked(Context appContext) {
        //屏幕是否锁屏
        KeyguardManager keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            // A null KeyguardManager gives false. Otherwise the result is whether the keyguard
            // currently restricts input.
            return keyguardManager.inKeyguardRestrictedInputMode();
        }
        return false;
    }

    /**
     * 包名是否是com.zenlavex.homemate
     *
     * @param context
     * @return
     */
    public static boolean isHomemateApp(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        // Case-insensitive match against one fixed package name, so builds under any other package
        // return false.
        return packageName != null && packageName.equalsIgnoreCase("com.zenlavex.homemate");
    }

    /**
     * The HomeMate app itself carries the Danale cameras; other brands get them through the
     * daLaCoreCode of their AppSetting.
     */
    public static boolean isDanaleBuiltIn() {
        return isHomemateApp(ViHomeApplication.getContext());
    }

    public static boolean isZhiJiaBuild() {
        // Compares the configured name constant with a fixed build name; isMixPadBuild does the
        // same with another name.
        return StringUtil.isEqual("ZhiJia365", AppConstants.APP_NAME);
    }

    public static boolean isMixPadBuild() {
        return StringUtil.isEqual("MixPad", AppConstants.APP_NAME);
    }

    /**
     * 获取签名SHA1
     *
     * @param context
     * @return
     */
    public static String getSignatureSha1(Context context) {

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed.
            byte[] cert = packageInfo.signatures[0].toByteArray();
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            byte[] publicKey = digest.digest(cert);
            StringBuffer
                    hexString = new StringBuffer();
            // Each digest byte becomes two uppercase hex digits followed by a colon. For example,
            // bytes 0x0A and 0xFF give "0A:FF:", and the trailing colon is then cut to give
            // "0A:FF". A SHA-1 digest has 20 bytes, so the result is 59 characters. A missing
            // package or algorithm returns null.
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取jvm内存使用情况
     *
     * @return
     */
    public static String getMemoryInfo(Context context) {
        // Runtime values in bytes are divided by 1048576 to give megabytes. For example, a
        // maxMemory of 268435456 bytes is reported as 256.0.
        final double maxMemory = Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024);//字节单位转换
        final double totalMemory = Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024);//字节单位转换
        final double freeMemory = Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024);//字节单位转换
        return new StringBuffer()
                .append("maxMemory:").append((float) maxMemory)
                .append("totalMemory:").append((float) totalMemory)
                .append("freeMemory:").append((float) freeMemory).toString();
    }

    /**
     * After the double-back exit the process ends only when no exit ad can be fetched, that is
     * with no network; otherwise MainActivity shows the exit ad screen.
     */
    public static boolean isExitProcess(Context context) {
        return !NetworkUtil.isNetworkConnected(context);
    }

    /**
     * The copyright line on the about screen belongs to the vendor's own app; other brands hide it.
     */
    public static boolean isShowCopyright() {
        return isHomemateApp(ViHomeApplication.getContext());
    }

    public static boolean alwaysEnabled() {
        return true;
    }

    public static  boolean isChinaCountryCode(int countryCode) {
        // Country code 0 is treated the same as 86: either returns true, and every other value
        // returns false.
        return countryCode == 0 || 86 == countryCode;
    }
}
