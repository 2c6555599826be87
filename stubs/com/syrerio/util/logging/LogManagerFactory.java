// Stand-in for the framework's log manager: the loggers it hands out write nowhere.
package com.syrerio.util.logging;

import com.ibm.logging.ILogger;

public class LogManagerFactory {
	public static ILogger getMessageLogger(String name) {
		return new ILogger() {};
	}

	public static ILogger getTraceLogger(String name) {
		return new ILogger() {};
	}
}
