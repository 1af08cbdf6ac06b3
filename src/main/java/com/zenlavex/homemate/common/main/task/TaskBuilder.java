/*
 * Assembles the home-page task queue and starts it at once. All four tasks keep the default
 * priority, and ties go to the earliest added, so they run one at a time in this order: door-user
 * sync, safety check, "sensorDataLast" load, notice.
 */
package com.zenlavex.homemate.common.main.task;

import android.content.Context;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.model.family.FamilyManager;

/**
 * @desc : build and start the task manager
 */

public class TaskBuilder {


    public TaskManager buildTaskQueue(BaseActivity activity) {
        TaskManager taskManager = new TaskManager();

        taskManager.addTask(new DoorUserSyncTask(activity.getApplicationContext()))
                .addTask(new SafetyCheckTask(activity))
                .addTask(createLoadTask(activity.getApplicationContext(), "sensorDataLast"))
                .addTask(new NoticeTask(activity));

        // The returned manager is the one stopAll must be called on to cancel the queue.
        taskManager.start();
        return taskManager;
    }


    private LoadDeviceTask createLoadTask(Context context, String table) {
        LoadParam param = LoadParam.getLoadDeviceSingleTableParam(context,
                FamilyManager.getCurrentFamilyId(),null,table);
        return new LoadDeviceTask(context,param);
    }
}
