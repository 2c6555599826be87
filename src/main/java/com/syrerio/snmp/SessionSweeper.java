/*
 * Closes SnmpSession objects that have sat unused too long. A timer task, scheduled on the shared
 * TimerService when the sweeper is built, checks SnmpSession.sessions every PERIOD. It closes each
 * session whose lastUsed is more than IDLE_LIMIT old.
 */
package com.syrerio.snmp;

import java.util.TimerTask;
import java.util.Vector;

/**
 * Each minute, closes the sessions that have been idle for more than ten minutes.
 */
public class SessionSweeper {
	static final long PERIOD = 60 * 1000L;
	static final long IDLE_LIMIT = 10 * 60 * 1000L;

	private final TimerTask task = new TimerTask() {
		public void run() {
			sweep(System.currentTimeMillis());
		}
	};

	public SessionSweeper() {
		// TimerService.initialize must have run first, else schedule throws IllegalStateException.
		com.syrerio.snmp.utils.TimerService.schedule(task, PERIOD);
	}

	static void sweep(long now) {
		Vector idle = new Vector();
		synchronized (SnmpSession.sessions) {
			for (Object s : SnmpSession.sessions.values()) {
				if (now - ((SnmpSession) s).lastUsed > IDLE_LIMIT) idle.add(s);
			}
		}
		// Sessions are closed only after the lock is left, because close() removes from the same
		// table that is being iterated.
		for (Object s : idle) ((SnmpSession) s).close();
	}

	public void stop() {
		task.cancel();
	}
}
