/*
 * Runs as the body of the periodic job that KeepLiveScheduler schedules: each run restarts
 * ViCenterService if it is down, and otherwise restarts MoonService if that is down. The work
 * finishes inside onStartJob, so it returns false and jobFinished is not needed. onStopJob returns
 * false to ask the system not to reschedule the interrupted run.
 */
package com.zenlavex.homemate.core.keeplive;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.support.annotation.RequiresApi;

import com.zenlavex.homemate.common.log.Logger2;

@RequiresApi(21)
public class HomeMateKeepLiveJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Logger2.getCommLogger().logInfo("Job service started.");
        Context appContext = getApplicationContext();
        if (!KeepLiveScheduler.ensureViCenterService(appContext, HomeMateKeepLiveJobService.class.getSimpleName())){
            KeepLiveScheduler.ensureMoonService(appContext, HomeMateKeepLiveJobService.class.getSimpleName());
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Logger2.getCommLogger().logWarn("Job service stoped.");
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.getCommLogger().logWarn("Job service destroy.");
    }
}
