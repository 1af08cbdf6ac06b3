/*
 * Sets up the Tencent MTA statistics SDK for the app: it binds the SDK to the application, turns
 * on TLink and H5 hybrid support, and registers per-page activity tracking. Crash reporting is
 * configured in two passes. setupCrashReporter picks debug or production settings from
 * AppConfig.isNotTestNorOffline and adds a callback that writes crashes to Logger2.
 * initCrashReporter then enables instant reporting, sets the same crash switches again and adds a
 * second callback that writes to logcat, so a crash reaches both callbacks.
 */
package com.zenlavex.homemate.common;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.AppConfig;
import com.tencent.mta.track.StatisticsDataAPI;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashCallback;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.tencent.stat.StatTrackLog;
import com.tencent.stat.hybrid.StatHybridHandler;

/**
 * MTA 统计初始化器
 */
public class MtaStatsInitializer {

    /**
     * 初始化 MTA 统计
     */
    public static void init(Application application) {
        // 初始化 MTA API
        StatisticsDataAPI.instance(application);
        // The SDK gets the Application as its context before any StatConfig call or crash reporter
        // lookup below.
        StatService.setContext(application);

        // 设置 TLink 状态
        StatConfig.setTLinkStatus(true);

        // 初始化 H5 Hybrid 功能
        StatHybridHandler.init(application);

        // 配置崩溃上报
        setupCrashReporter(application, AppConfig.isNotTestNorOffline);

        // 注册Activity生命周期回调，实现按页面统计
        StatService.registerActivityLifecycleCallbacks(application);
        // Runs after setupCrashReporter, so the Java and JNI switches are set twice and a second
        // crash callback is added next to the Logger2 one.
        initCrashReporter(application);
    }

    /**
     * 配置崩溃上报
     */
    private static void setupCrashReporter(Context context, boolean isProduction) {
        // Only the production branch (AppConfig.isNotTestNorOffline true) turns on automatic
        // exception capture and periodic sending; non-production only enables the debug flag.
        if (!isProduction) {
            // Non-production builds only turn on SDK debug output; automatic exception capture and
            // the send strategy keep the SDK defaults.
            StatConfig.setDebugEnable(true);
        } else {
            StatConfig.setDebugEnable(false);
            StatConfig.setAutoExceptionCaught(true);
            StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
            // Production builds capture uncaught exceptions automatically and send queued
            // statistics once every 10 minutes rather than per event.
            StatConfig.setSendPeriodMinutes(10);
        }

        // 获取崩溃上报实例
        StatCrashReporter statCrashReporter = StatCrashReporter.getStatCrashReporter(context);

        // 开启Java崩溃监听
        statCrashReporter.setJavaCrashHandlerStatus(true);

        // 开启JNI崩溃监听
        statCrashReporter.setJniNativeCrashStatus(true);

        // 添加自定义崩溃回调，用于额外的日志记录
        statCrashReporter.addCrashCallback(new StatCrashCallback() {
            @Override
            public void onJniNativeCrash(String tombstoneMsg) {
                // The tombstone text from a native crash is written only at debug level.
                Logger2.getInstance().logDebug("Native crash happened, tombstone message:" + tombstoneMsg);
            }

            @Override
            public void onJavaCrash(Thread t, Throwable e) {
                Logger2.getInstance().logDebug("Java crash happened, thread: " + t + ",Throwable:" + e.toString());
                // A Java crash is logged twice: a debug line naming the thread and exception, then
                // an error entry tagged JAVA_CRASH that carries the Throwable itself.
                Logger2.getInstance().logErrorWithMessage("JAVA_CRASH", e);
            }
        });
    }

    /**
     * 初始化崩溃上报管理器
     */
    public static void initCrashReporter(Context context) {
        // This method is public and can be called on its own without init, which means it never
        // applies the debug or production settings.
        StatCrashReporter reporter = StatCrashReporter.getStatCrashReporter(context);

        // 开启即时错误上报
        reporter.setEnableInstantReporting(true);

        // 打开Java Crash开关
        reporter.setJavaCrashHandlerStatus(true);

        // 打开jni Crash监控开关
        reporter.setJniNativeCrashStatus(true);

        // Writes an SDK trace entry before the crash key/value pair and the callback are attached.
        StatTrackLog.log("init module");

        // 追加自定义的键值对
        StatConfig.setCrashKeyValue("HomeMate", "HomeMate");
        // 崩溃信息回调接口
        reporter.addCrashCallback(new StatCrashCallback() {
            @Override
            public void onJniNativeCrash(String tombstoneMsg) {
                // This callback writes only to logcat under the HomeMate tag, apart from the
                // Logger2 callback.
                Log.d("HomeMate", "MTA StatCrashCallback onJniNativeCrash:\n" + tombstoneMsg);
            }

            @Override
            public void onJavaCrash(Thread t, Throwable e) {
                // Passing the Throwable as the third argument makes logcat print its full stack
                // trace.
                Log.d("HomeMate", "MTA StatCrashCallback onJavaCrash:\n", e);
            }
        });
    }
}
