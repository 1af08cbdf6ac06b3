/*
 * Eagerly created singleton that relays each task's finish report to every registered
 * TaskListener; each listener decides for itself whether the task is its own.
 */
package com.zenlavex.homemate.common.main.task;

import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc   : use for task listener manager
 */
public class TaskNotifier {
    private List<TaskListener> listeners;
    private static TaskNotifier instance = new TaskNotifier();

    private TaskNotifier() {
        listeners = new ArrayList<>(2);
    }

    public static TaskNotifier getInstance() {
        return instance;
    }

    public void addListener(TaskListener listener) {
        // Null and duplicate listeners are ignored, so a manager started twice is still notified
        // once per task.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TaskListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * With no listeners the report is dropped, so a task finishing after its manager unregistered
     * affects nothing.
     */
    public void notifyTaskFinished(Task2 task) {
        if (CollectionUtils.isNotEmpty(listeners)) {
            // iterate over a copy, listeners may remove themselves while being notified
            for (TaskListener taskListener : new ArrayList<>(listeners)) {
                if (taskListener != null) {
                    taskListener.onTaskFinished(task);
                }
            }
        }
    }
}
