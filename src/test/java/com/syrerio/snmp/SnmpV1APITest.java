/*
 * Checks SnmpV1API lifecycle and lookups: terminate closes open sessions and stops tracing,
 * initialize with a folder loads host names from its systems file and user names from its users
 * file, and added definitions are found by name. The sweeper test backdates one session so a sweep
 * closes it and keeps the other.
 */
package com.syrerio.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class SnmpV1APITest {

	@Test
	void terminateClosesSessionsAndInitializeLoadsTheConfigFolder() throws Exception {
		Path dir = Files.createTempDirectory(Path.of("target"), "snmpconfig");
		// The blank line between entries must not become a host.
		Files.writeString(dir.resolve("systems"), "router1\n\nswitch2\n");
		Files.writeString(dir.resolve("users"), "admin\n");
		SnmpV1API.initialize();
		SnmpSession open = new SnmpSession("127.0.0.1", 9, "public", 500, 0);
		try {
			SnmpV1API.terminate();
			// terminate removes the open session from the session map and turns tracing off.
			assertNull(SnmpSession.sessions.get(open.getId()));
			assertFalse(SnmpV1API.isTracing());
			SnmpV1API.initialize(dir.toString(), 0);
			assertEquals("SystemDef(router1)", SnmpV1API.findHost("router1").toString());
			assertTrue(SnmpV1API.findHost("switch2") instanceof SystemDef);
			assertEquals("Def(admin)", SnmpV1API.findUser("admin").toString());
			// A name from the users file is not found as a host, so the two lists stay apart.
			assertNull(SnmpV1API.findHost("admin"));
			SnmpV1API.addSystemDef(new SystemDef("router3"));
			SnmpV1API.addUserDef(new Def("operator"));
			SnmpV1API.addUserDef(new Def(""));
			assertEquals("SystemDef(router3)", SnmpV1API.findHost("router3").toString());
			assertEquals("Def(operator)", SnmpV1API.findUser("operator").toString());
			// A definition with an empty name can be added, but it cannot be found.
			assertNull(SnmpV1API.findUser(""));
		} finally {
			// leave the API as the SNMP service started it, with its trace port
			SnmpV1API.terminate();
			SnmpV1API.initialize();
		}
	}

	@Test
	void sweeperClosesOnlyIdleSessions() throws Exception {
		SnmpSession idle = new SnmpSession("127.0.0.1", 9, "public", 500, 0);
		SnmpSession busy = new SnmpSession("127.0.0.1", 9, "public", 500, 0);
		// Backdated one second past the idle limit, so the sweep at the current time counts it as
		// idle while the untouched session is not.
		idle.lastUsed -= SessionSweeper.IDLE_LIMIT + 1000;
		SessionSweeper.sweep(System.currentTimeMillis());
		assertNull(SnmpSession.sessions.get(idle.getId()));
		assertEquals(busy, SnmpSession.sessions.get(busy.getId()));
		busy.close();
	}
}
