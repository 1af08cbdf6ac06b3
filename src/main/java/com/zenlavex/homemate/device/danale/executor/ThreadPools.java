/*
 * Holds three lazily built, process-wide executors: two separate three-thread pools and one
 * single-thread pool. Each getter creates its pool under its own lock on first call and returns
 * that same instance afterwards. ManagedExecutor delays building its ThreadPoolExecutor until the
 * first execute and builds a fresh one if the previous one was shut down, so a pool can be reused
 * after shutdown.
 */
package com.zenlavex.homemate.device.danale.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
	private static ManagedExecutor pool;
	private static Object poolLock = new Object();
	private static ManagedExecutor secondaryPool = null;
	private static Object secondaryPoolLock = new Object();
	private static ManagedExecutor singlePool = null;
	private static Object singlePoolLock = new Object();

	public static ManagedExecutor getPool() {
		synchronized (poolLock) {
			if (pool == null) {
				pool = new ManagedExecutor(3, 3, 5L);
			}
		}
		return pool;
	}

	public static ManagedExecutor getSecondaryPool() {
		synchronized (secondaryPoolLock) {
			if (secondaryPool == null) {
				secondaryPool = new ManagedExecutor(3, 3, 5L);
			}
		}
		return secondaryPool;
	}

	/**
	 * One worker thread with an unbounded queue, so tasks submitted here run one at a time in
	 * submission order.
	 */
	public static ManagedExecutor getSinglePool() {
		synchronized (singlePoolLock) {
			if (singlePool == null) {
				singlePool = new ManagedExecutor(1, 1, 5L);
			}
		}
		return singlePool;
	}

	public static class ManagedExecutor {
		private ThreadPoolExecutor executor;
		private int corePoolSize;
		private int maxPoolSize;
		private long keepAliveMillis;

		private ManagedExecutor(int corePoolSize, int maxPoolSize, long keepAliveMillis) {
			this.corePoolSize = corePoolSize;
			this.maxPoolSize = maxPoolSize;
			this.keepAliveMillis = keepAliveMillis;
		}

		/**
		 * Null tasks are dropped. With equal core and maximum sizes and an unbounded queue, the 5
		 * ms keep-alive never retires a thread and extra tasks wait in the queue.
		 */
		public synchronized void execute(Runnable runnable) {
			if (runnable == null) {
				return;
			}
			if (executor == null || executor.isShutdown()) {
				executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveMillis, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
						Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
			}
			executor.execute(runnable);
		}

		public synchronized boolean cancel(Runnable r) {
			// && binds tighter than ||, so this bails out only when no executor exists or it is
			// shut down and no longer terminating; while tasks are still finishing after shutdown,
			// the queue is still searched. Only queued tasks can be removed, so a task already
			// running gives false.
			if (executor == null || executor.isShutdown() && !executor.isTerminating()) {
				return false;
			}
			return executor.getQueue().remove(r);
		}

		public synchronized boolean contains(Runnable r) {
			if (executor == null || executor.isShutdown() && !executor.isTerminating()) {
				return false;
			}
			return executor.getQueue().contains(r);
		}

		public synchronized void shutdown() {
			if (executor == null || executor.isShutdown() && !executor.isTerminating()) {
				return;
			}
			executor.shutdown();
		}

		/**
		 * Passes the same guard, so calling it after shutdown while tasks are still running still
		 * interrupts them.
		 */
		public synchronized void shutdownNow() {
			if (executor == null || executor.isShutdown() && !executor.isTerminating()) {
				return;
			}
			executor.shutdownNow();
		}
	}
}
