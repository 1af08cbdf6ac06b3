/*
 * Task2 that starts loading one data table through LoadTableManager with the given LoadParam. It
 * never calls register(), so TaskManager ends it through its timeout rather than a finish report.
 */
package com.zenlavex.homemate.common.main.task;

import android.content.Context;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;

/**
 * @desc   : load device table
 */

public class LoadDeviceTask extends Task2 {

    private LoadParam loadParam;
    private Context context;

    public LoadDeviceTask(Context context, LoadParam param) {
        this.context = context;
        this.loadParam = param;
    }

    @Override
    public void execute() {
        // With a null context or param, nothing is logged or loaded.
        if (context != null && loadParam != null) {
            Logger2.getLoadLogger().logInfo((Object) ("loadParam=" + loadParam.toString()));
            LoadTableManager.getInstance(context).startLoad(loadParam);
        }
    }

    @Override
    public void cancel() {

    }
}
