package com.syrerio.snmp;

import static com.syrerio.core.ipconfig.WcmdRunner.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrerio.core.ipconfig.IIpConfig;
import com.syrerio.core.ipconfig.WcmdRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The `wcmd snmp` jobs against Debian's snmpd, run in one process as wcmd runs lines. */
class SnmpCliTest {
	/**
	 * sysLocation, which the agent's config sets to TestLab.
	 */
	private static final String LOCATION = "1.3.6.1.2.1.1.6.0";
	private static SnmpAgent agent;

	@BeforeAll
	static void startAgent() throws Exception {
		agent = new SnmpAgent();
		// The default NAT's 127.0.0.1 reaches the agent; no community and no retries are set there.
		assertEquals(0, run("ipConfig", "addNodeEntry", "127.0.0.1", "port=" + agent.port).rc);
		// A 500 ms timeout keeps the timeout cases in the session test short.
		assertEquals(0, run("ipConfig", "addNodeEntry", "127.0.0.1", "timeout=500").rc);
	}

	@AfterAll
	static void stopAgent() throws Exception {
		agent.close();
	}

	private static String session(String... args) throws Exception {
		String[] words = new String[args.length + 2];
		words[0] = "snmp";
		words[1] = "makeSession";
		System.arraycopy(args, 0, words, 2, args.length);
		WcmdRunner r = run(words);
		// The session ID is taken from the printed text; a missing match fails with the whole
		// output as the message.
		Matcher m = Pattern.compile("Session ID is (\\d+)\\.").matcher(r.out);
		assertTrue(m.find(), r.out);
		return m.group(1);
	}

	@Test
	void listHelpAndUsageShowTheCommands() throws Exception {
		for (String command : new String[] { "list", "help", "usage" }) {
			WcmdRunner r = run("snmp", command);
			assertEquals(0, r.rc);
			assertTrue(r.out.startsWith("Available commands: \n\nlist\nhelp\nusage\ngetVars\nget\nmakeSession\ntrace\n"), r.out);
		}
	}

	@Test
	void getVarsPrintsTheAgentsValues() throws Exception {
		// Values come back in the order the OIDs were given, and the leading dot on the last OID
		// is accepted.
		WcmdRunner r = run("snmp", "getVars", "127.0.0.1", "public", LOCATION, "1.3.6.1.2.1.1.3.0", ".1.3.6.1.2.1.1.2.0");
		assertEquals(0, r.rc, r.out);
		assertTrue(r.out.matches("\n\\[1\\.3\\.6\\.1\\.2\\.1\\.1\\.6\\.0 = TestLab, 1\\.3\\.6\\.1\\.2\\.1\\.1\\.3\\.0 = \\d+, "
			+ "1\\.3\\.6\\.1\\.2\\.1\\.1\\.2\\.0 = 1\\.3\\.6\\.1\\.4\\.1\\.8072\\.[\\d.]+\\]"), r.out);
		// A community the agent does not accept gives exit code 5 and a fixed error line; omitting
		// every OID prints the usage line with the same code.
		WcmdRunner wrong = run("snmp", "getVars", "127.0.0.1", "wrong", LOCATION);
		assertEquals(5, wrong.rc);
		assertEquals("\nError in get processing", wrong.out);
		WcmdRunner missing = run("snmp", "getVars", "127.0.0.1");
		assertEquals(5, missing.rc);
		assertEquals("\nwcmd snmp getVars <ipaddr> <communityName> <OID>*", missing.out);
	}

	@Test
	void sessionsTakeTheirSettingsFromTheIpConfiguration() throws Exception {
		SnmpStatistics stats = SnmpV1API.getSnmpStats();
		// Taken before any request because other tests in the run also move these counters.
		int requests = stats.getRequests(), responses = stats.getResponses(), timeouts = stats.getTimeouts();
		String id = session("127.0.0.1");
		WcmdRunner r = run("snmp", "get", id, LOCATION, "1.3.6.1.2.1.1.3.0");
		assertEquals(0, r.rc);
		assertTrue(r.out.startsWith("[1.3.6.1.2.1.1.6.0 = TestLab, 1.3.6.1.2.1.1.3.0 = "), r.out);

		// readCommName and retries from the NAT named after the colon; no answer to a wrong community
		assertEquals(0, run("ipConfig", "addNAT", "snmpNat").rc);
		for (String entry : new String[] { "port=" + agent.port, "readCommName=private", "retries=1", "timeout=500" })
			assertEquals(0, run("ipConfig", "addNodeEntry", "127.0.0.1:snmpNat", entry).rc);
		// The agent's config only grants access to public, so the private community from snmpNat
		// gets no reply.
		WcmdRunner silent = run("snmp", "get", session("127.0.0.1:snmpNat"), LOCATION);
		assertEquals(1, silent.rc);
		assertTrue(silent.err.contains("SocketTimeoutException"), silent.err);
		// Three requests: one from the earlier get on the default session plus the first try and
		// one retry here (retries=1); both tries time out, and the only response is the earlier
		// get's.
		assertEquals(requests + 3, stats.getRequests());
		assertEquals(timeouts + 2, stats.getTimeouts());
		assertEquals(responses + 1, stats.getResponses());

		// the default NAT sets no retries: IIpConfig.RETRIES_DEF applies
		WcmdRunner defaults = run("snmp", "get", session("127.0.0.1", "wrong"), LOCATION);
		assertEquals(1, defaults.rc);
		// With no retries set on the default NAT, the wrong community costs 1 + RETRIES_DEF
		// timeouts on top of the two counted above.
		assertEquals(timeouts + 2 + 1 + IIpConfig.RETRIES_DEF, stats.getTimeouts());
		assertEquals(0, run("ipConfig", "removeNAT", "snmpNat").rc);
		assertEquals("\nSession not made.\n", run("snmp", "makeSession", "no.such.host").out);
	}

	@Test
	void traceSendsRequestsAndResponsesToTheTracePort() throws Exception {
		assertEquals("\nSNMP tracing started.\n", run("snmp", "trace", "start").out);
		String id = session("127.0.0.1");
		// 7777 is the trace port opened by trace start.
		try (Socket client = new Socket("127.0.0.1", 7777)) {
			client.setSoTimeout(500);
			BufferedReader lines = new BufferedReader(new InputStreamReader(client.getInputStream()));
			String line = null;
			// The trace connection may be accepted only after the first request went out, so gets
			// are repeated, up to 20, until a line arrives within the 500 ms socket timeout.
			for (int i = 0; i < 20 && line == null; i++) {
				run("snmp", "get", id, LOCATION);
				try { line = lines.readLine(); } catch (SocketTimeoutException e) { }
			}
			assertTrue(line.startsWith("com.syrerio.snmp.SnmpSession: session " + id + " 127.0.0.1:" + agent.port + " request "), line);
			assertTrue(line.contains(" community public [1.3.6.1.2.1.1.6.0 = null]"), line);
			assertTrue(lines.readLine().contains(" response "));
			// With this policy off the community is traced as a hex string and the plain name must
			// not appear; the finally block restores the default.
			SnmpV1API.setSecurityInfoPolicy(false);
			try {
				run("snmp", "get", id, LOCATION);
				line = lines.readLine();
				assertTrue(line.contains(" community 0x7075626c6963 "), line);
				assertFalse(line.contains("public"), line);
			} finally {
				SnmpV1API.setSecurityInfoPolicy(true);
			}
			// Consumes the response line of that get, so the next read can only see output made
			// after tracing stops.
			lines.readLine();
			assertEquals("\nSNMP tracing stopped.\n", run("snmp", "trace", "stop").out);
			run("snmp", "get", id, LOCATION);
			try {
				line = lines.readLine();
			} catch (SocketTimeoutException e) {
				line = null;
			}
			// After trace stop no line arrives within the socket timeout.
			assertEquals(null, line);
		}
	}
}
