/*
 * Starts snmpd in the foreground on a free loopback UDP port with a generated config, waits until
 * it answers an snmpget for sysLocation, and stops it on close.
 */
package com.syrerio.snmp;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/** Debian's snmpd on a free loopback port, with a config of its own, for the tests. */
class SnmpAgent implements AutoCloseable {
	static final String LOCATION = "TestLab";
	final int port;
	private final Process process;

	SnmpAgent() throws Exception {
		// Binding port 0 picks a free port; the socket is closed before snmpd binds that port.
		try (DatagramSocket free = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		Path dir = Files.createTempDirectory(Path.of("target"), "snmpd");
		Path conf = dir.resolve("snmpd.conf");
		Files.writeString(conf, "agentAddress udp:127.0.0.1:" + port + "\nrocommunity public 127.0.0.1\nsysLocation " + LOCATION + "\n");
		// -f keeps snmpd in the foreground so destroy stops it, -C skips the default config files,
		// and -Lf sends its log to the temp directory.
		process = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-C", "-c", conf.toString(), "-Lf", dir.resolve("log").toString())
			.redirectOutput(new File(dir.toFile(), "out")).redirectErrorStream(true).start();
		// Up to 50 probes, each with a 0.2 s timeout and no retries, so startup waits roughly ten
		// seconds plus process start time at most.
		for (int i = 0; i < 50; i++) {
			Process get = new ProcessBuilder("snmpget", "-v1", "-c", "public", "-t", "0.2", "-r", "0",
				"127.0.0.1:" + port, "1.3.6.1.2.1.1.6.0").redirectErrorStream(true).start();
			if (get.waitFor() == 0) return;
		}
		// The process is stopped before throwing so no snmpd is left running after a failed start.
		close();
		throw new IllegalStateException("snmpd did not answer on port " + port);
	}

	public void close() throws Exception {
		process.destroy();
		process.waitFor(10, TimeUnit.SECONDS);
	}
}
