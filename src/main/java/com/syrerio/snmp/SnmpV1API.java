package com.syrerio.snmp;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Enumeration;


/**
 * Static entry point for the SNMP API. initialize must run before the configuration lookups, and
 * terminate shuts down the sessions and background services that initialize started.
 */
public class SnmpV1API {

	private static final String COPYRIGHT =
	"\nLicensed Materials - Property of ExampleCo\n\n"+
	"5698-TKS\n\n" +
	"Copyright ExampleCo 1999, 2001 All Rights Reserved\n\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with ExampleCo.\n";

	private static String DEFAULT_TRACER = "com.syrerio.snmp.BaseTracer";
	private static String DEFAULT_CONFIG = "com.syrerio.snmp.BasicConfig";

	static final int default_trace_port = 7777;
	static InitialConfig initialConfiguration = null;
	public static boolean exposeSecurityInfo = true;
	final static String apiVersion = "1.3";
	static ITracer tracer = null;
	static SessionSweeper sweeper = null;
	static IConfig config = null;

	protected static boolean initialized = false;
	private static SnmpStatistics stats = null;
	protected static DatagramSocket trapSocket = null;
	/**
	 * Number of callers sharing trapSocket. initializeTraps increments it and terminateTraps
	 * closes the socket once it falls to zero or below.
	 */
	private static int trapSessions = 0;

	protected SnmpV1API() {
	}


public static void addSystemDef(SystemDef sys) {
	if (sys.verify()) {
		System.out.println("SnmpAPI: addSystemDef called - " + sys.toString());
		System.out.flush();
		try {
			// Before initialize has run, initialConfiguration is null. The resulting exception is
			// caught and printed here rather than thrown.
			initialConfiguration.systems.addEntry(sys);
		} catch (Exception e) {
			System.out.println("SnmpAPI: addSystemDef failed - " + e.toString());
			e.printStackTrace();
		}
	} else {
		System.out.println("SnmpAPI: addSystemDef called with invalid SystemDef - " + sys.toString());
	}
}


public static void addUserDef(Def def) {
	if (def.verify()) {
		
		System.out.println("SnmpAPI: addUserDef called - " + def.toString());
		System.out.flush();
		try {
			initialConfiguration.users.addEntry(def);
		} catch (Exception e) {
			System.out.println("SnmpAPI: addUserDef failed - " + e.toString());
			e.printStackTrace();
		}
	} else {
		System.out.println("SnmpAPI: addUserDef called with invalid UserDef - " + def.toString());
	}
}

/**
 * Precondition: initialize has run, because initialConfiguration is dereferenced without a check.
 */
public static Def findHost(String hostname) {
	return initialConfiguration.systems.findEntry(hostname);
}

public static Def findUser(String userName) {
	return initialConfiguration.users.findEntry(userName); 
}

/**
 * Return current level of the API.
 */
public String getApiVersion() {
	return  apiVersion;
}

public static IConfig getConfig() {
	return config;
}

/**
 * Get Statistics gatherer for SNMP interactions.
 */
public static SnmpStatistics getSnmpStats() {
	return stats;
}

public static synchronized void initialize() throws SnmpSocketException, Exception {
	initialize("", default_trace_port, true);
}

/**
 * Initialize the API using the given trace port.
 * <i>NOTE</i>: You must call SnmpV1API.terminate() when you are finished with SNMP functions.
 * @param port trace port number; no trace listener is started if not positive
 * @exception SnmpSocketException I/O failure in creating trace socket
 */
public static synchronized void initialize(int port) throws SnmpSocketException, Exception {
	initialize("", port, true);
}

public static synchronized void initialize(String baseDir) throws SnmpSocketException, Exception {
	initialize(baseDir, default_trace_port, true);
}

/**
 * Initialize the API with the given configuration directory and trace port.
 * @param configDir directory holding the initial configuration
 * @param tracePortNumber trace port number; no trace listener is started if not positive
 * @exception SnmpSocketException I/O failure in creating trace socket
 */
public static synchronized void initialize(String configDir, int tracePortNumber) throws SnmpSocketException, Exception {
	initialize(configDir, tracePortNumber, true);
}

/**
 * Initialize the API with the default tracer and configuration classes,
 * loaded through the class loader of this class.
 * @param completeInit true if the API should be marked as initialized
 * @exception SnmpSocketException I/O failure in creating trace socket
 */
public static synchronized void initialize(String configDir, int tracePortNumber, boolean completeInit) throws SnmpSocketException, Exception {
	// The default tracer and configuration classes load through the same loader as the API.
	initialize(configDir, tracePortNumber, completeInit, DEFAULT_TRACER, DEFAULT_CONFIG, SnmpV1API.class.getClassLoader());
}

/**
 * Initialize the API. Does nothing if it is already initialized.
 * The tracer and configuration classes are loaded through the given loader, or by name if it is null;
 * the basic configuration is used if the configuration class cannot be instantiated.
 * @param completeInit true if the API should be marked as initialized
 * @exception SnmpSocketException I/O failure in creating trace socket
 */
public static synchronized void initialize(String configDir, int tracePortNumber, boolean completeInit, 
					String traceClassName, String configClassName, ClassLoader loader) throws SnmpSocketException, Exception {

	// With completeInit false, initialized stays false, so a later call repeats the whole setup
	// instead of returning here.
	if (initialized)
		return;
	// The EBCDIC switch is set before the configuration is read, and nothing here clears it.
	if ("OS/390".equals(System.getProperty("os.name")))
		Ebcdic.useEBCDIC = true;

	try {
		stats = new SnmpStatistics();
		com.syrerio.snmp.utils.TimerService.initialize();
		// A zero or negative port skips the trace listener, so SnmpTracer.isReady in the cleanup
		// below can be false.
		if (tracePortNumber > 0)
			SnmpTracer.initialize(tracePortNumber);
		initialConfiguration = new InitialConfig(configDir);
		if (completeInit)
			initialized = true;
	} catch (Exception e) {
		// shut down services already started before reporting the failure
		if (com.syrerio.snmp.utils.TimerService.isReady()) {
			com.syrerio.snmp.utils.TimerService.terminate();
			// Yielding gives the threads being stopped a chance to run before the failure is
			// reported.
			Thread.yield();
		}
		if (SnmpTracer.isReady()) {
			SnmpTracer.terminate();
			Thread.yield();
		}
		if (e instanceof java.net.SocketException)
			throw new SnmpSocketException(e.getMessage());
		throw e;
	}

	if (traceClassName == null)
		traceClassName =  DEFAULT_TRACER;
	Class c = null;
	if (loader == null)
		c = Class.forName(traceClassName);
	else
		c = loader.loadClass(traceClassName);
		// This runs for both loader branches and sits outside any try, so a tracer load, cast or
		// instantiation failure propagates to the caller.
		tracer = (ITracer)c.newInstance();
	// The tracer must already exist here, because sweeper and config failures are reported through
	// it.
	try {
		sweeper = new SessionSweeper();
	} catch (NoClassDefFoundError n) {
		// a missing Wakeable class is ignored silently
		if (!n.getMessage().equals("com/syrerio/util/Wakeable"))
			tracer.trace(SnmpV1API.class, "NoClassDefFoundError starting SessionSweeper:" + n.toString());
	} catch (Throwable t) {
		tracer.trace(SnmpV1API.class, "Error starting SessionSweeper:" + t.toString());
	}

	if (configClassName == null)
		configClassName = DEFAULT_CONFIG;
	try {
		if (loader == null)
			c = Class.forName(configClassName);
		else
			c = loader.loadClass(configClassName);
		// Any failure here, including a failed cast, falls back to BasicConfig instead of failing
		// initialize.
		config = (IConfig)c.newInstance();
	} catch (Throwable t) {
		tracer.trace(SnmpV1API.class, "Using default configuration due to an error initializing config interface:" + t.toString());
		config = new BasicConfig();
	}
}

protected static void initializeTraps() throws SocketException {
	// Only the first caller creates the socket. If creation fails, the count is left unchanged.
	if (trapSocket == null) {
		try {
			trapSocket = new java.net.DatagramSocket();
		} catch (Exception e) {
			throw new SnmpSocketException(e.getMessage());
		}
	}
	trapSessions++;
}

public static boolean isTracing() {
	if (tracer != null)
		return tracer.isTracing();
	else
		return false;
}
/**
 * Caller of SnmpV1API can indicate whether or not we should display the non-hex information about the user on traces.
 * Defaults to true on class instantiation.
 * @param print - if true will print out non-hex on traces.
 */
public static void setSecurityInfoPolicy(boolean print) {
	exposeSecurityInfo = print;
}
public static synchronized void startTrace(java.io.PrintStream traceOutputFile) {

	tracer.startTracing();
}
public static synchronized void stopTrace() {

	if (tracer.isTracing())
		tracer.stopTracing();
}
public static synchronized void terminate() {
	// Holding the sessions lock keeps the collection stable while each session is closed.
	// initialized is cleared before the sessions close.
	synchronized(SnmpSession.sessions) {
	initialized = false;
	Enumeration e = SnmpSession.sessions.elements();
	while(e.hasMoreElements()) {
		SnmpSession s = (SnmpSession) e.nextElement();
		s.close();
	}
	}
	// From here on, trace() swallows the NullPointerException and isTracing returns false, so late
	// trace calls are dropped quietly.
	tracer = null;
	if (sweeper != null)
		sweeper.stop();
	sweeper=null;

	com.syrerio.snmp.utils.TimerService.terminate();
	Thread.yield();

	SnmpTracer.terminate();
	Thread.yield();
}

public static void terminateTraps() {
	// The shared socket is closed only when the count reaches zero or below.
	if ((--trapSessions) <= 0) {
		if (trapSocket != null) {
			trapSocket.close();
			trapSocket = null;
		}
	}
}

/**
 * Every Throwable from the tracer is swallowed, including the one from a null tracer, so tracing
 * never interrupts the caller.
 */
public static void trace(Object o, String mess) {
	try {	
		tracer.trace(o, mess);
	} catch (Throwable t) {
	}
}
public static void trace(String mess) {
	try {	
		tracer.trace(tracer, mess);
	} catch (Throwable t) {
	}
}
}
