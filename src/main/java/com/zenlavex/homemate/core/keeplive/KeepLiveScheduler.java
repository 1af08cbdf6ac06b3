/*
 * Keeps the app's background services running on Android 5.0 and later by scheduling a periodic
 * job that runs HomeMateKeepLiveJobService every 2 minutes, with no charging or idle condition.
 * That job calls ensureViCenterService and ensureMoonService, which ask AppUtils whether a service
 * is running and start it through ServiceStarter when it is not, tagging the intent with the
 * caller's name. scheduleJob first cancels every job of the app, so repeated calls leave one job.
 */
package com.zenlavex.homemate.core.keeplive;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.service.MoonService;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.util.AppUtils;

/**
 * Description: JobScheduler保活App。
 * <p>
 * 目前仅在Android 5.0以上可以使用{@link android.app.job.JobService}保活App。
 */
public class KeepLiveScheduler {

    /**
     * Job id given to JobScheduler; scheduling again with the same id replaces the earlier job.
     */
    public static final int JOB_ID = 1;

    /**
     * 定期间隔，单位:毫秒(2分钟)。
     * <p>
     * 见{@link JobInfo.Builder#setPeriodic(long)}
     */
    public static final int INTERVAL_MS = 120000;

    /**
     * 是否支持JobService保活，需要Android 5.0以上.
     *
     * @return
     */
    public static boolean isJobSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 启用JobService保活App。
     * <p>
     * 需要Android 5.0以上。{@link #isJobSupported()}
     */
    public static boolean scheduleJob(Context context) {
        if (isJobSupported()) {
            // cancelAll removes every job this app scheduled, not only JOB_ID.
            cancelJobs(context);
            try {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context.getPackageName(),
                        HomeMateKeepLiveJobService.class.getName()))
                        .setPeriodic(INTERVAL_MS)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setRequiresCharging(false) // 是否插着充电器
                        .setRequiresDeviceIdle(false) // 是否在设备空闲情况下运行(屏幕关闭情况)
                        .build();
                jobScheduler.schedule(job);
                // This is the interval as the built JobInfo reports it; for example, 120000 ms
                // gives 120 seconds, logged as "2min 0sec ".
                int intervalSeconds = ((int) job.getIntervalMillis()) / 1000;
                String formattedInterval = formatInterval(intervalSeconds);
                Logger2.getCommLogger().logInfo("Schedule job serivce.After " + formattedInterval);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
            // True reports only that the platform supports jobs; an exception while scheduling is
            // logged above and true is still returned.
            return true;
        } else {
            Logger2.getCommLogger().logDebug("App don't support jobservice.");
            return false;
        }
    }

    private static String formatInterval(int intervalSeconds) {
        // Splits seconds into hours, minutes and seconds: 3725 gives "1h 2min 5sec", 120 gives
        // "2min 0sec " and 45 gives "45sec ".
        int intervalHour = intervalSeconds / 3600;
        int intervalMin = (intervalSeconds - intervalHour * 3600) / 60;
        int intervalSec = intervalSeconds % 60;
        String formattedInterval;
        if (intervalHour > 0) {
            formattedInterval = intervalHour + "h " + intervalMin + "min " + intervalSec + "sec";
        } else if (intervalMin > 0) {
            formattedInterval = intervalMin + "min " + intervalSec + "sec ";
        } else {
            formattedInterval = intervalSeconds + "sec ";
        }
        return formattedInterval;
    }

    /**
     * 停止JobService,停止保活App。
     * <p>
     * 需要Android 5.0以上。
     */
    public static void cancelJobs(Context context) {
        if (isJobSupported()) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancelAll();
        }
    }

    public static boolean ensureViCenterService(Context context, final String callSource) {
        // A null context or an empty callSource skips the check and returns false, the same result
        // as when the service is already running.
        if (context != null && !TextUtils.isEmpty(callSource)) {
            boolean viCenterServiceRunning = AppUtils.isServiceRunning2(context, ViCenterService.class.getName());
            if (!viCenterServiceRunning) {
                Logger2.getHmDebugLogger().logError("VicenterService is not working,restart it.");
                Intent intent = new Intent(context, ViCenterService.class);
                intent.putExtra("intentSourcce", callSource);
                // Returning true tells the caller that a restart was requested; the job service
                // uses it to skip checking MoonService on that run.
                ServiceStarter.startService(context, intent);
                return true;
            } else {
                Logger2.getHmDebugLogger().logInfo("VicenterService is running...");
                return false;
            }
        }
        return false;
    }

    public static boolean ensureMoonService(Context context, final String callSource) {
        // Same contract as ensureViCenterService, applied to MoonService: true only when a start
        // was requested.
        if (context != null && !TextUtils.isEmpty(callSource)) {
            boolean moonServiceRunning = AppUtils.isServiceRunning2(context, MoonService.class.getName());
            if (!moonServiceRunning) {
                Logger2.getHmDebugLogger().logError("MoonService is not working,restart it.");
                Intent intent = new Intent(context, MoonService.class);
                intent.putExtra("intentSourcce", callSource);
                ServiceStarter.startService(context, intent);
                return true;
            } else {
                Logger2.getHmDebugLogger().logInfo("MoonService is running...");
                return false;
            }
        }
        return false;

    }

}
