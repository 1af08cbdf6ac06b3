/*
 * Bootstraps the app's shared services and holds the context that the API classes built on it
 * read. init must run first: it stores the application context in both ViHomeApplication and the
 * static context field, hands it to the logger and preference cache, starts the debug logger,
 * opens the database, wires the report managers and, only when external storage read permission is
 * granted, sets up the image loader. startCenterService, the log cleanup in setLogEnabled and
 * getCurrentUid read the static context, so before init they use whatever
 * ViHomeApplication.getContext() returned when the class loaded.
 */
package com.zenlavex.homemate.api;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.log.LogWriter;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.model.ReportEventManager;
import com.zenlavex.homemate.model.ServerHostFetcher;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.util.ImageLoaderUtils;

import java.io.IOException;

/**
 * 应用初始化
 */
public class AppBootstrap {

    /**
     * Set once when the class loads and replaced in init; subclasses such as StatusRecordApi and
     * WarningApi build their request objects from it.
     */
    protected static Context context = ViHomeApplication.getContext();

    /**
     * 初始化日志、缓存、数据库、上报管理及图片加载
     */
    public static void init(Application application) {
        // A null application fails here, before any global state is changed.
        if (application == null) {
            throw new NullPointerException("application is null.");
        }
        ViHomeApplication.context = application.getApplicationContext();
        context = application.getApplicationContext();
        Logger2.setContext(context);
        SharedPrefsCache.setContext(context);
        // Start time for the cost line logged at the end; the span covers logger start-up, the
        // database open, the report managers and the image loader set-up.
        long currentTime = System.currentTimeMillis();
        Logger2.getCommDebugLogger().start();
        // 打开数据库
        BaseDao2.openDatabase(context);
        ReportEventManager.getInstance2(context).setContext(context);
        PropertyReportManager.getInstance(context);

        // An IOException from the image loader set-up is only printed, so init still finishes and
        // logs its cost.
        try {
            // SD卡读取权限
            if (application.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                ImageLoaderUtils.initImageLoader(context);
            } else {
                Logger2.getCommLogger().logError("Cound not get read SDCard permission");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Logger2.getCommLogger().logInfo("Cost " + (System.currentTimeMillis() - currentTime)
                + "ms");
    }

    /**
     * 启动中心服务{@link ViCenterService}
     */
    public static void startCenterService() {
        Intent intent = new Intent(context, ViCenterService.class);
        intent.putExtra("startApp", true);
        intent.putExtra("intentSourcce",
                "startApp");
        context.startService(intent);
    }

    /**
     * 设置log是否输出到控制台
     *
     * @param isShowLog   是否需要将log输出到控制台
     * @param isCleanLogs 是否清空日志
     */
    public static void setLogEnabled(boolean isShowLog, boolean isCleanLogs) {
        // Stored inverted: isShowLog true sets the flag false, and false sets it true.
        AppConfig.isNotTestNorOffline = !isShowLog;
        if (isShowLog) {// 输出到控制台
            Logger2.setLogcatEnabled(true);
            Logger2.setFileEnabled(true);
        } else {
            // Turning logs off disables only logcat output; file logging keeps whatever state it
            // already had.
            Logger2.setLogcatEnabled(false);
        }
        // Logs are cleared only when showing is enabled as well; isCleanLogs on its own does
        // nothing.
        if (isShowLog && isCleanLogs) {
            LogWriter.getInstance(context).cleanLogs();
        }
    }

    public static void setInitialized(String debugMode) {
        // Boolean.parseBoolean gives true only for "true" in any letter case; null or any other
        // text sets debugMode to false.
        ServerHostFetcher.debugMode = Boolean.parseBoolean(debugMode);
    }

    protected static String getCurrentUid() {
        return UserAccountStore.getCurrentUserId(context);
    }

}
