/*
 * Sets up the app once per process start, and only in the main process (the one whose name equals
 * the package name). It stores itself as the static instance, keeps the application context in a
 * static field, and prepares logging, the prefs cache, the UDP channel, the database, the report
 * managers and the image loader. It then logs how many milliseconds the setup took. The isActive
 * flag is plain state kept for callers through its getter and setter.
 */
package com.zenlavex.homemate.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.ReportEventManager;
import com.zenlavex.homemate.prefs.ServerKeyPrefs;
import com.zenlavex.homemate.socket.UdpChannel;
import com.zenlavex.homemate.util.AppUtils;

public class ViHomeApplication extends MultiDexApplication {
    private static final String TAG = "ViHomeApplication";
    /**
     * Set only in onCreate of the main process, so getContext and getAppContext return null before
     * that and in any other process.
     */
    public static Context context;
    private boolean isActive = false;
    private static ViHomeApplication sVihomeApplication;

    public static ViHomeApplication getInstance() {
        return null == sVihomeApplication ? new ViHomeApplication() : sVihomeApplication;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static AppSetting sAppSetting;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the process check, so every process sees its own running instance through
        // getInstance once onCreate has run.
        sVihomeApplication = this;
        // Other processes skip the whole setup below, which leaves context null there.
        if (isHomeMateProcess()) {
            long start = System.currentTimeMillis();
            context = getApplicationContext();

            // The logger and prefs cache get the context first, before the first log call and
            // before any other step uses them.
            Logger2.setContext(context);
            SharedPrefsCache.setContext(context);
            Logger2.getCommLogger().logInfo("Start HomeMate");
            Logger2.getCommLogger().setTag(AppConstants.LOG_TAG);
            UdpChannel.reset();
            BaseDao2.openDatabase(context);
            // Runs on each start of the main process, so stored server keys do not outlive an app
            // restart.
            ServerKeyPrefs.clearAll(context);
            ReportEventManager.getInstance2(context).setContext(context);
            PropertyReportManager.getInstance(context);
            ImageLoader.getInstance().init(this);

            // Elapsed time is measured from the start of this block, so it covers only the setup
            // steps above.
            Logger2.getCommLogger().logInfo("Cost " + (System.currentTimeMillis() - start) + "ms");
        }
    }

    /**
     * Judging Process by Process Name
     */
    protected boolean isHomeMateProcess() {

        // A null or empty process name counts as not the main process, so setup is skipped.
        String processName = AppUtils.getProcessName();
        if (!TextUtils.isEmpty(processName)) {
            String packageName = this.getPackageName();
            if (processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isActive() {
        // False until a caller sets it; nothing in this class changes it.
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
}
