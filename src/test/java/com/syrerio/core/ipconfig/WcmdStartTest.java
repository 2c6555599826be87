/*
 * Runs the bin/wcmd script as separate processes that share one WCMD_DATA directory, checking that
 * a NAT added by one run is listed by the next and that an unknown bundle fails with exit code 1.
 */
package com.syrerio.core.ipconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** bin/wcmd as a new user runs it: each run is a process of its own over the data in WCMD_DATA. */
class WcmdStartTest {

	/**
	 * Returns the exit code as a string and the combined stdout and stderr; all output is read
	 * before waitFor so a full pipe cannot stall the child.
	 */
	static String[] wcmd(Path data, String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = new File("bin/wcmd").getAbsolutePath();
		System.arraycopy(args, 0, command, 1, args.length);
		ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true);
		pb.environment().put("WCMD_DATA", data.toString());
		Process p = pb.start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new String[] { String.valueOf(p.waitFor()), out };
	}

	@Test
	void dataWrittenByOneRunIsThereForTheNext() throws Exception {
		// A fresh directory under target, so no data from earlier runs is listed.
		Path data = Files.createTempDirectory(Path.of("target"), "wcmd");
		assertEquals("0", wcmd(data, "ipConfig", "addNAT", "startNat")[0]);
		String[] listed = wcmd(data, "ipConfig", "listNATs");
		assertEquals("0", listed[0]);
		assertEquals("\nstartNat\n", listed[1]);
		String[] unknown = wcmd(data, "nothing", "list");
		assertEquals("1", unknown[0]);
		assertEquals("wcmd: unknown bundle nothing\n", unknown[1]);
	}
}
