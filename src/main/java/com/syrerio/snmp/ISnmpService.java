package com.syrerio.snmp;

import java.util.Vector;

/**
 * The SNMP service, registered as SnmpService: sessions to SNMP agents, and their get requests.
 */
public interface ISnmpService {
	/** Opens a session to addr (which may end in :nat), with the IP configuration's read community. */
	String makeSession(String addr) throws Exception;

	String makeSession(String addr, String community) throws Exception;

	/** Sends one GetRequest for the OIDs of varBinds (SnmpVarBind) and returns the answer's var binds. */
	Vector get(String sessionId, Vector varBinds) throws Exception;

	void closeSession(String sessionId);

	/** Turns tracing on ("start") or off ("stop"); returns a line that says so. */
	String trace(String what);
}
