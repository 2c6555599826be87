package com.syrerio.snmp.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The one timer of the SNMP API, for its periodic work.
 */
public class TimerService {
	private static Timer timer;

	public static synchronized void initialize() {
		if (timer == null) timer = new Timer("SnmpTimer", true);
	}

	public static synchronized boolean isReady() {
		return timer != null;
	}

	public static synchronized void terminate() {
		if (timer != null) timer.cancel();
		timer = null;
	}

	/** Runs task every period milliseconds, the first time after one period. */
	public static synchronized void schedule(TimerTask task, long period) {
		if (timer == null) throw new IllegalStateException("TimerService is not initialized");
		timer.schedule(task, period, period);
	}
}
