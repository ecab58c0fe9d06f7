/*
 * Stand-in for the product's shared scheduler library (outside code, not served by any registry):
 * one scheduled executor per name, whose thread carries that name.
 */
package com.sydalia.shared.util.scheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class SchedulerManager {
	private static final Map<String, ScheduledThreadPoolExecutor> schedulers = new HashMap<String, ScheduledThreadPoolExecutor>();

	public static synchronized void startScheduler(final String name) {
		if (schedulers.containsKey(name)) {
			return;
		}
		ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1, r -> {
			Thread thread = new Thread(r, name);
			thread.setDaemon(true);
			return thread;
		});
		scheduler.prestartAllCoreThreads();
		schedulers.put(name, scheduler);
	}
}
