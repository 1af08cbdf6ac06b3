/*
 * Runs queued Task2 objects one at a time, highest priority first. start registers with
 * TaskNotifier and launches the first task, which stays in the list while it runs. The task leaves
 * the list when it reports finishing or when its timeout message fires on the main-looper Handler.
 * Either way, removeTask cancels the timeout and startNext picks the next task, and once the list
 * is empty the manager unregisters. stopAll clears the list and cancels the running task.
 */
package com.zenlavex.homemate.common.main.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc   : manage all task, one at a time, highest priority first.
 */
public class TaskManager implements Handler.Callback, TaskListener {

    private static final int MSG_TASK_TIMEOUT = 1;


    private List<Task2> tasks = new ArrayList<>(3);
    private Handler handler;
    private Task2 currentTask;

    public TaskManager() {
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public TaskManager addTask(Task2 task) {
        synchronized (tasks) {
            // Null and already-queued tasks are ignored, so adding the same instance twice runs it
            // once.
            if (task != null && !tasks.contains(task)) {
                tasks.add(task);
            }
            return this;
        }
    }

    public TaskManager start() {
        TaskNotifier.getInstance().addListener(this);
        startNext();
        return this;
    }

    private TaskManager startNext() {
        handler.removeMessages(MSG_TASK_TIMEOUT);
        if (CollectionUtils.isEmpty(tasks)) {
            Logger2.getCommLogger().logInfo((Object) "All task finish.");
            return this;
        }
        // Selection, timeout scheduling and execute all happen inside the Runnable submitted to
        // ExecutorManager, not on the caller's thread.
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                Task2 next = findHighestPriorityTask();
                if (next != null) {
                    currentTask = next;
                    scheduleTimeout(next);
                    next.execute();
                }
            }
        });
        return this;
    }

    /**
     * get task from task list which priority is highest.
     *
     * @return Task2
     */
    private Task2 findHighestPriorityTask() {
        synchronized (tasks) {
            // Starts at -1 with a strict >, so among equal priorities the earliest added wins. A
            // task with priority -1 or lower is never picked, and if none qualifies, nothing runs
            // and no timeout is set.
            int maxPriority = -1;
            Task2 maxTask = null;
            for (Task2 task : tasks) {
                int priority = task.getPriority();
                if (priority > maxPriority) {
                    maxPriority = priority;
                    maxTask = task;
                }
            }
            return maxTask;
        }
    }


    private TaskManager removeTask(Task2 task) {
        if (task == null) {
            Logger2.getCommLogger().logWarn("hmTask is null,could not remove empty task.");
            return this;
        }
        handler.removeMessages(MSG_TASK_TIMEOUT);
        boolean isRemove;
        synchronized (tasks) {
            isRemove = tasks.remove(task);
        }
        Logger2.getCommLogger().logDebug((Object) ("Remove task " + task + ",remove result is " + isRemove));
        //fail to remove ,only remove the task which list first position.
        if (!isRemove) {
            Logger2.getCommLogger().logWarn("Fail to remove homemate task,try remove first task");
            // If the task was not found and the list is already empty, nothing is removed and no
            // next task starts.
            if (CollectionUtils.isNotEmpty(tasks)) {
                synchronized (tasks) {
                    tasks.remove(0);
                }
                startNext();
            }
        } else {
            startNext();
        }

        return this;
    }


    /**
     * 开始超时计时
     *
     * @param task 当前正在执行的任务
     */
    private void scheduleTimeout(Task2 task) {
        handler.removeMessages(MSG_TASK_TIMEOUT);
        Message message = handler.obtainMessage(MSG_TASK_TIMEOUT, task);
        // The delay is seconds times 1000, so the default 10 gives 10000 ms. The task travels in
        // message.obj so handleMessage knows which one expired.
        handler.sendMessageDelayed(message, task.getTimeout() * 1000);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_TASK_TIMEOUT:
                Task2 hmTask = (Task2) message.obj;
                Logger2.getCommLogger().logWarn("Task is timeout." + hmTask);
                // removeTask also starts the next task, so a task that never reports delays the
                // queue only by its timeout.
                removeTask(hmTask);
                if (CollectionUtils.isEmpty(tasks)) {
                    TaskNotifier.getInstance().removeListener(this);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * cancel all task.
     */
    public void stopAll() {
        // Dropping all messages clears any pending timeout. A Runnable already submitted that runs
        // after the clear finds an empty list and starts nothing.
        handler.removeCallbacksAndMessages(null);
        synchronized (tasks) {
            tasks.clear();
        }
        if (currentTask != null) {
            currentTask.cancel();
        }
        TaskNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onTaskFinished(Task2 task) {
        // The notifier tells every manager of every finished task: each takes only its own.
        if (!tasks.contains(task)) {
            return;
        }
        removeTask(task);
        if (CollectionUtils.isEmpty(tasks)) {
            // Unregistering once empty stops a finished manager from receiving further
            // notifications.
            TaskNotifier.getInstance().removeListener(this);
        }
    }
}
