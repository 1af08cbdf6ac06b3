/*
 * One lazily created singleton owns five thread pools, and each submit method hands a Runnable to
 * its own pool; the pools are never shut down.
 */
package com.zenlavex.homemate.common.support;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程池管理：socket 任务、一般后台任务、串行任务和日志等低优先级任务各用一个线程池。
 */
public class ExecutorManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ExecutorManager instance;

    /**
     * Cached pools start a new thread whenever none is idle, so the number of running tasks has no
     * cap.
     */
    private final ExecutorService socketExecutor = Executors.newCachedThreadPool();
    private final ExecutorService runningExecutor = Executors.newCachedThreadPool();
    /**
     * At most four tasks run at once here; any more wait in the queue.
     */
    private final ExecutorService workExecutor = Executors.newFixedThreadPool(4);
    private final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    public static ExecutorManager getInstance() {
        if (instance == null) {
            synchronized (ExecutorManager.class) {
                if (instance == null) {
                    instance = new ExecutorManager();
                }
            }
        }
        return instance;
    }

    private ExecutorManager() {
    }

    /**
     * submit() keeps a task's exception inside the returned Future, where it is only seen through
     * Future.get().
     */
    public Future<?> submitSocketTask(Runnable task) {
        return socketExecutor.submit(task);
    }

    public Future<?> submitRunningTask(Runnable task) {
        return runningExecutor.submit(task);
    }

    public Future<?> submitWorkTask(Runnable task) {
        return workExecutor.submit(task);
    }

    /**
     * Tasks run one after another, in the order submitted.
     */
    public Future<?> submitSerialTask(Runnable task) {
        return serialExecutor.submit(task);
    }

    public Future<?> submitBackgroundTask(Runnable task) {
        return backgroundExecutor.submit(task);
    }
}
