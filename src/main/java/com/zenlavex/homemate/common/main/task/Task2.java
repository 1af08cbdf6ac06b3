package com.zenlavex.homemate.common.main.task;

/**
 * @desc   : provide api for home page progress.
 */
public abstract class Task2 {
    /**
     * default timeout in seconds.
     */
    private static final int DEFAULT_TIMEOUT = 10;


    /**
     * timeout in seconds.
     */
    private int timeout = DEFAULT_TIMEOUT;

    /**
     * use for task priority.The task with the highest value runs first.
     * default is TYPE_SECOND.
     *
     */
    private int priority = TaskType.TYPE_SECOND;

    /**
     * notify the task listeners that this task is finished.
     */
    public void register() {
        // Every subclass must call this once when its work ends. Otherwise the manager waits for
        // the timeout before moving on.
        TaskNotifier.getInstance().notifyTaskFinished(this);
    }

    /**
     * execute your task.
     */
    public abstract void execute();

    /**
     * cancel your task.
     */
    public abstract void cancel();

    /**
     * 设置任务超时时间
     *
     * @param timeout 单位秒
     */
    public void setTimeout(int timeout) {
        // Zero or negative resets to the 10 second default rather than disabling the timeout.
        if (timeout <= 0) {
            this.timeout = DEFAULT_TIMEOUT;
            return;
        }
        this.timeout = timeout;
    }

    /**
     * @return timeout in seconds
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * @return get task priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Higher runs first. Equal priorities run in the order added.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
