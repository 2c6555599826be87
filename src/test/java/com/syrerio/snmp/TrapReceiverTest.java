/*
 * Starts a TrapReceiver on a free port in its own thread before each test and subscribes a generic
 * listener that queues every message it gets. Traps are sent by the snmptrap command; specific, V2
 * and filtered listeners are checked after waiting on the generic queue, which is filled only
 * after the other listeners ran. Each test ends with terminate and a join, so the port is free for
 * the next one.
 */
package com.syrerio.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Traps sent by Debian's snmptrap to a running TrapReceiver. */
class TrapReceiverTest {
	private int port;
	private TrapReceiver receiver;
	private Thread thread;
	/**
	 * Every decoded message from any sender; delivered() takes them one at a time.
	 */
	private final BlockingQueue<SnmpMetaPDU> generic = new LinkedBlockingQueue<>();

	/**
	 * The socket is closed before returning, so the receiver can bind the port it reports.
	 */
	static int freePort() throws Exception {
		try (DatagramSocket s = new DatagramSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * The version, community public and target are fixed; the params complete the snmptrap command
	 * line, and a nonzero exit fails the test.
	 */
	static void snmptrap(String version, int port, String... params) throws Exception {
		String[] command = new String[params.length + 6];
		System.arraycopy(new String[] { "snmptrap", "-v", version, "-c", "public", "127.0.0.1:" + port }, 0, command, 0, 6);
		System.arraycopy(params, 0, command, 6, params.length);
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	static void v1(int port) throws Exception {
		// Enterprise OID, agent address, generic trap 6, specific trap 17, uptime 1234 and one
		// string binding, as the v1 checks expect.
		snmptrap("1", port, "1.3.6.1.4.1.8072.2.3", "127.0.0.1", "6", "17", "1234", "1.3.6.1.2.1.1.6.0", "s", "hello");
	}

	static void v2(int port) throws Exception {
		// Uptime 4321 and the trap OID, then one string binding.
		snmptrap("2c", port, "4321", "1.3.6.1.6.3.1.1.5.1", "1.3.6.1.2.1.1.6.0", "s", "hi");
	}

	@BeforeEach
	void start() throws Exception {
		port = freePort();
		receiver = new TrapReceiver(port);
		receiver.subscribeGeneric(generic::add, null);
		thread = new Thread(receiver);
		thread.start();
	}

	@AfterEach
	void stop() throws Exception {
		receiver.terminate();
		// Waits for run to return so the port is released before the next test binds a new one.
		thread.join(5000);
	}

	/** The next message that reached the generic listener, which runs after the others. */
	private SnmpMetaPDU delivered() throws Exception {
		SnmpMetaPDU pdu = generic.poll(10, TimeUnit.SECONDS);
		assertTrue(pdu != null, "no trap arrived");
		return pdu;
	}

	@Test
	void v1TrapReachesTrapListener() throws Exception {
		BlockingQueue<SnmpTrap> got = new LinkedBlockingQueue<>();
		receiver.subscribe(got::add, null);
		v1(port);
		SnmpTrap trap = got.poll(10, TimeUnit.SECONDS);
		assertEquals("public", trap.community);
		assertEquals("1.3.6.1.4.1.8072.2.3", trap.enterprise.toString());
		assertEquals("127.0.0.1", trap.agentAddr.toString());
		assertEquals(6, trap.genericTrap);
		assertEquals(17, trap.specificTrap);
		assertEquals(1234, trap.timeStamp);
		assertEquals("[1.3.6.1.2.1.1.6.0 = hello]", trap.varBinds.toString());
		assertEquals("127.0.0.1", trap.senderAddr.toString());
		// The generic listener gets the very same trap object that the v1 listener got.
		assertEquals(trap, delivered());
	}

	@Test
	void v2TrapReachesV2TrapListener() throws Exception {
		BlockingQueue<SnmpV2PDU> got = new LinkedBlockingQueue<>();
		receiver.subscribeV2(got::add, null);
		v2(port);
		SnmpV2PDU trap = got.poll(10, TimeUnit.SECONDS);
		assertEquals("public", trap.community);
		// The v2 trap carries its uptime and trap OID as its first two bindings, ahead of the
		// binding that was sent.
		assertEquals("[1.3.6.1.2.1.1.3.0 = 4321, 1.3.6.1.6.3.1.1.4.1.0 = 1.3.6.1.6.3.1.1.5.1, 1.3.6.1.2.1.1.6.0 = hi]",
			trap.varBinds.toString());
		assertEquals(trap, delivered());
	}

	@Test
	void filtersChooseAndChangeFilterAndUnsubscribeTakeEffect() throws Exception {
		BlockingQueue<SnmpTrap> v1s = new LinkedBlockingQueue<>();
		BlockingQueue<SnmpV2PDU> v2s = new LinkedBlockingQueue<>();
		TrapListener v1Listener = v1s::add;
		V2TrapListener v2Listener = v2s::add;
		// accept passes only specific trap 17, which is what v1 sends.
		TrapFilter refuse = t -> false, accept = t -> t.specificTrap == 17;
		V2TrapFilter refuseV2 = t -> false, acceptV2 = t -> true;
		receiver.subscribe(v1Listener, refuse);
		receiver.subscribeV2(v2Listener, refuseV2);
		v1(port);
		v2(port);
		// Two generic deliveries mean both traps were fully handled, so the empty filtered queues
		// cannot be a timing artefact.
		delivered();
		delivered();
		assertTrue(v1s.isEmpty() && v2s.isEmpty());

		// changeFilter needs the filter in effect to find the subscription it replaces.
		receiver.changeFilter(v1Listener, refuse, accept);
		receiver.changeFilter(v2Listener, refuseV2, acceptV2);
		v1(port);
		v2(port);
		delivered();
		delivered();
		assertEquals(1, v1s.size());
		assertEquals(1, v2s.size());

		// Unsubscribing likewise names the listener together with its current filter; afterwards
		// the sizes stay at one.
		receiver.unsubscribe(v1Listener, accept);
		receiver.unsubscribe(v2Listener, acceptV2);
		v1(port);
		v2(port);
		delivered();
		delivered();
		assertEquals(1, v1s.size());
		assertEquals(1, v2s.size());
	}

	@Test
	void aThrowingListenerIsDroppedAndGarbageIsSkipped() throws Exception {
		// A one-element array, so the lambda can count its calls.
		int[] calls = { 0 };
		BlockingQueue<SnmpTrap> other = new LinkedBlockingQueue<>();
		receiver.subscribe(t -> { calls[0]++; throw new IllegalStateException("broken listener"); }, null);
		receiver.subscribe(other::add, null);
		byte[] junk = { 0x30, 0x05, 0x02, 0x01, 0x00, 0x04, 0x09 }; // a v1 message whose community runs past its end
		try (DatagramSocket s = new DatagramSocket()) {
			s.send(new DatagramPacket(junk, junk.length, InetAddress.getLoopbackAddress(), port));
		}
		// The junk datagram goes first; the two traps that follow must still be handled.
		v1(port);
		v1(port);
		delivered();
		delivered();
		// The throwing listener runs for the first trap only and is dropped, while the other
		// listener still gets both.
		assertEquals(1, calls[0]);
		assertEquals(2, other.size());
	}

	@Test
	void terminateEndsRunAndFreesThePort() throws Exception {
		receiver.terminate();
		thread.join(5000);
		assertFalse(thread.isAlive());
		// Binding the same port again only succeeds once the receiver has closed its socket.
		new DatagramSocket(port).close();

		TrapReceiver early = new TrapReceiver(port); // terminated before it runs: run ends at once
		early.terminate();
		Thread late = new Thread(early);
		late.start();
		late.join(5000);
		assertFalse(late.isAlive());
	}

	@Test
	void theExamplePrintsTraps() throws Exception {
		int examplePort = freePort();
		// Runs the example source file with the java launcher against the compiled classes.
		Process example = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
			"examples/TrapPrinter.java", String.valueOf(examplePort)).redirectErrorStream(true).start();
		try (BufferedReader out = new BufferedReader(new InputStreamReader(example.getInputStream()))) {
			// The listening line is awaited before sending, so the trap cannot arrive before the
			// example is bound.
			assertEquals("Listening for traps on port " + examplePort, out.readLine());
			v1(examplePort);
			assertEquals("v1 trap from 127.0.0.1 community public enterprise 1.3.6.1.4.1.8072.2.3 agent 127.0.0.1 generic 6"
				+ " specific 17 time 1234 [1.3.6.1.2.1.1.6.0 = hello]", out.readLine());
			v2(examplePort);
			// The request ID is not fixed, so any integer, negative included, is accepted.
			assertTrue(out.readLine().matches("v2c trap community public request -?\\d+ \\[1\\.3\\.6\\.1\\.2\\.1\\.1\\.3\\.0 = 4321, .* = hi\\]"));
		} finally {
			// Destroyed in finally so the example does not outlive a failed test.
			example.destroy();
		}
	}
}
