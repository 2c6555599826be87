/*
 * Ties SnmpV1API to the service's startup and shutdown. It opens an SnmpSession whose port,
 * timeout, retries and default community come from the IpConfig service for the address. get and
 * closeSession then reach that session by its id in SnmpSession.sessions.
 */
package com.syrerio.snmp;

import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.ipconfig.IIpConfig;
import com.syrerio.core.service.IService;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The SNMP service, registered as SnmpService. Its sessions take their port, timeout, retries and,
 * where no community is given, read community from the IP configuration service for the address.
 */
public class SnmpService implements IService, ISnmpService {

	public void startup() {
		try {
			SnmpV1API.initialize();
		} catch (Exception e) {
			// Wraps the failure so a checked exception from initialization surfaces unchecked from
			// startup.
			throw new IllegalStateException("SNMP API not initialized: " + e.getMessage(), e);
		}
	}

	public void shutdown() {
		SnmpV1API.terminate();
	}

	public String makeSession(String addr) throws Exception {
		return makeSession(addr, null);
	}

	/** addr may end in :natname or :natid, naming the NAT whose configuration applies. */
	public String makeSession(String addr, String community) throws Exception {
		Set keys = new HashSet();
		keys.add(IIpConfig.PORT_KEY);
		keys.add(IIpConfig.TIMEOUT_KEY);
		keys.add(IIpConfig.RETRIES_KEY);
		// The read community is looked up only when the caller gave none.
		if (community == null) keys.add(IIpConfig.READ_COMM_NAME_KEY);
		IIpConfig ipConfig = (IIpConfig) ((IAccessManager) Directory.lookup("AccessManager"))
			.getService(IIpConfig.SERVICE_NAME, null);
		Map values = ipConfig.findAddressValues(addr, keys);
		// Keys missing from the found values fall back to the IIpConfig defaults through value().
		if (community == null) community = value(values, IIpConfig.READ_COMM_NAME_KEY, IIpConfig.READ_COMM_NAME_DEF);
		int colon = addr.indexOf(':');
		// A stored port, timeout or retries value that is not a number throws
		// NumberFormatException here.
		SnmpSession session = new SnmpSession(colon < 0 ? addr : addr.substring(0, colon),
			Integer.parseInt(value(values, IIpConfig.PORT_KEY, String.valueOf(IIpConfig.PORT_DEF))),
			community,
			Integer.parseInt(value(values, IIpConfig.TIMEOUT_KEY, String.valueOf(IIpConfig.TIMEOUT_DEF))),
			Integer.parseInt(value(values, IIpConfig.RETRIES_KEY, String.valueOf(IIpConfig.RETRIES_DEF))));
		return session.getId();
	}

	private static String value(Map values, String key, String def) {
		Object value = values.get(key);
		return value == null ? def : value.toString();
	}

	public Vector get(String sessionId, Vector varBinds) throws Exception {
		return session(sessionId).get(varBinds);
	}

	public void closeSession(String sessionId) {
		session(sessionId).close();
	}

	private static SnmpSession session(String sessionId) {
		SnmpSession session = (SnmpSession) SnmpSession.sessions.get(sessionId);
		// An unknown or already closed id throws IllegalArgumentException from both get and
		// closeSession.
		if (session == null) throw new IllegalArgumentException("no session " + sessionId);
		return session;
	}

	public String trace(String what) {
		if ("start".equals(what)) {
			SnmpV1API.startTrace(null);
			return "SNMP tracing started.\n";
		}
		if ("stop".equals(what)) {
			SnmpV1API.stopTrace();
			return "SNMP tracing stopped.\n";
		}
		// Any other word, null included, leaves tracing as it is.
		return "Unknown trace option " + what + ": use start or stop.\n";
	}
}
