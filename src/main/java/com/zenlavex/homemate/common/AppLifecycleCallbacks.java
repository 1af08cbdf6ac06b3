/*
 * Mirrors the activity lifecycle into ActivityStackManager, using only the created and destroyed
 * events; the other callbacks do nothing.
 */
package com.zenlavex.homemate.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zenlavex.homemate.util.ActivityStackManager;

/**
 * Keeps ActivityStackManager's stack of live activities: each activity is pushed when created
 * and popped when destroyed.
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Pushes the activity on creation, so it is on the stack before its first resume.
        ActivityStackManager.getInstance().pushActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Pops only on destroy, not when finishing starts, so a finishing activity stays on the
        // stack until it is actually destroyed.
        ActivityStackManager.getInstance().popActivity(activity);
    }
}
