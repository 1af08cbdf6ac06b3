package com.zenlavex.homemate.common.main.task;

/**
 * @desc   : define task callback
 */
public interface TaskListener {
    /**
     * @param task current task
     */
    void onTaskFinished(Task2 task);
}
