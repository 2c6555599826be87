/*
 * Drives the `wcmd ipConfig` commands through WcmdRunner.run, checking the return code and the
 * exact output text. Where a NAT id is needed, it reads state back through the IpConfigImpl
 * service found via AccessManager. Tests work on separate address blocks (10.1 through 10.6) and
 * NAT names, so entries left by one do not change another's lookups.
 */
package com.syrerio.core.ipconfig;

import static com.syrerio.core.ipconfig.WcmdRunner.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.directory.Directory;

import org.junit.jupiter.api.Test;

/** The `wcmd ipConfig` jobs, each through the command bundle and the service it looks up. */
class IpConfigCliTest {

	/**
	 * The service is looked up by the name IpConfigImpl, the same one the commands use.
	 */
	static IIpConfig service() throws Exception {
		return (IIpConfig) ((IAccessManager) Directory.lookup("AccessManager")).getService("IpConfigImpl", null);
	}

	/**
	 * Requires return code 0, showing stdout and stderr on failure, and returns stdout.
	 */
	private static String ok(String... words) throws Exception {
		WcmdRunner r = run(words);
		assertEquals(0, r.rc, r.out + r.err);
		return r.out;
	}

	/**
	 * Return code 1 marks a wrong argument list (usage text), and 5 marks a request rejected with
	 * an FNGIC message.
	 */
	private static String fails(int rc, String... words) throws Exception {
		WcmdRunner r = run(words);
		assertEquals(rc, r.rc, r.out);
		return r.out;
	}

	@Test
	void listShowsEveryCommand() throws Exception {
		String out = ok("ipConfig", "list");
		assertTrue(out.contains("addNodeEntry <ipaddress> <key>=<value>\n"));
		assertTrue(out.contains("findValue <ipaddress> <key>\n"));
		// Pins the exact number of output lines, so adding or removing a command changes this
		// count.
		assertEquals(13, out.split("\n").length);
	}

	@Test
	void natsAreAddedListedAndRemoved() throws Exception {
		ok("ipConfig", "addNAT", "cliNat");
		// The surrounding newlines make only a whole line equal to cliNat match.
		assertTrue(ok("ipConfig", "listNATs").contains("\ncliNat\n"));
		assertTrue(fails(5, "ipConfig", "addNAT", "cliNat").contains("FNGIC0001E NAT \"cliNat\" already exists."));
		ok("ipConfig", "removeNAT", "cliNat");
		assertFalse(ok("ipConfig", "listNATs").contains("cliNat"));
		assertTrue(fails(5, "ipConfig", "removeNAT", "cliNat").contains("FNGIC0002E NAT \"cliNat\" not found."));
		// A missing NAT name is a usage error, not a syntax error.
		assertTrue(fails(1, "ipConfig", "addNAT").contains("wcmd ipConfig addNAT <natname>"));
	}

	@Test
	void natNamesAreChecked() throws Exception {
		// Each rule gives its own code: empty, blank, ';', ':', then a leading digit.
		assertTrue(fails(5, "ipConfig", "addNAT", "").contains("FNGIC0006E Syntax of NAT name \"\" is not valid. Zero length"));
		assertTrue(fails(5, "ipConfig", "addNAT", "a b").contains("FNGIC0007E Syntax of NAT name \"a b\" is not valid. Embedded blanks"));
		assertTrue(fails(5, "ipConfig", "addNAT", "a;b").contains("FNGIC0008E"));
		assertTrue(fails(5, "ipConfig", "addNAT", "a:b").contains("FNGIC0009E"));
		assertTrue(fails(5, "ipConfig", "addNAT", "9ab").contains("FNGIC0010E Syntax of NAT name \"9ab\" is not valid. First character"));
	}

	@Test
	void findValueTakesNodeThenRangeThenWildcard() throws Exception {
		// The same key is set on an exact node, a range and a wildcard, to show which one a lookup
		// takes.
		ok("ipConfig", "addNodeEntry", "10.1.1.1", "port=1161");
		ok("ipConfig", "addNodeEntry", "10.1.1-5", "port=1162");
		ok("ipConfig", "addNodeEntry", "10.1.*", "port=1163");
		// Output begins with a newline before the value.
		assertEquals("\n1161", ok("ipConfig", "findValue", "10.1.1.1", "port"));
		assertEquals("\n1162", ok("ipConfig", "findValue", "10.1.1.3", "port"));
		assertEquals("\n1163", ok("ipConfig", "findValue", "10.1.9.3", "port"));
		assertEquals("\nNULL", ok("ipConfig", "findValue", "10.2.9.3", "port"));
		// A wildcard is not accepted as a lookup address.
		assertTrue(fails(5, "ipConfig", "findValue", "10.1.*", "port").contains("FNGIC1004E"));
	}

	@Test
	void nodeEntriesGoToTheNatNamedOrNumbered() throws Exception {
		ok("ipConfig", "addNAT", "entryNat");
		ok("ipConfig", "addNodeEntry", "10.3.3.3:entryNat", "readCommName=lab");
		// The id is fetched so that the same NAT can be addressed by number.
		int id = service().getNATID("entryNat");
		ok("ipConfig", "addNodeEntry", "10.3.3.4:" + id, "port=1500");
		// An entry added through the numeric id is found through the name.
		assertEquals("\n1500", ok("ipConfig", "findValue", "10.3.3.4:entryNat", "port"));
		assertEquals("\nlab", ok("ipConfig", "findValue", "10.3.3.3:entryNat", "readCommName"));
		// Without the suffix the lookup uses the default NAT, which lacks the key.
		assertEquals("\nNULL", ok("ipConfig", "findValue", "10.3.3.3", "readCommName"));
		assertTrue(fails(5, "ipConfig", "addNodeEntry", "10.3.3.3:nowhere", "port=1").contains("FNGIC0002E NAT \"nowhere\""));
		// The message prints the id with a grouping separator.
		assertTrue(fails(5, "ipConfig", "addNodeEntry", "10.3.3.3:99999", "port=1").contains("FNGIC0003E NAT ID \"99,999\" not found."));
		ok("ipConfig", "removeNAT", "entryNat");
	}

	@Test
	void valuesAndAddressesAreChecked() throws Exception {
		// Ranges checked: port 1 to 65535, retries 0 to 5, timeout 500 to 5000; the bounds 0 and
		// 65535 are accepted below.
		assertTrue(fails(5, "ipConfig", "addNodeEntry", "10.4.4.4", "port=0").contains(
			"FNGIC1008E The value \"0\" of key \"port\" must be between \"1\" and \"65,535\"."));
		assertTrue(fails(5, "ipConfig", "addNodeEntry", "10.4.4.4", "retries=6").contains("\"retries\" must be between \"0\" and \"5\""));
		assertTrue(fails(5, "ipConfig", "addNodeEntry", "10.4.4.4", "timeout=499").contains("\"timeout\" must be between \"500\" and \"5,000\""));
		assertTrue(fails(5, "ipConfig", "addNodeEntry", "10.4.4.4", "timeout=x").contains(
			"FNGIC1007E The value \"x\" of key \"timeout\" must be an integer."));
		ok("ipConfig", "addNodeEntry", "10.4.4.4", "retries=0");
		ok("ipConfig", "addNodeEntry", "10.4.4.4", "port=65535");
		assertTrue(fails(5, "ipConfig", "addNodeEntry", "10.4.256.4", "port=1").contains("FNGIC1004E Syntax of IP address \"10.4.256.4\""));
		// A range whose start is above its end is rejected.
		assertTrue(fails(5, "ipConfig", "addNodeEntry", "10.4.7-3", "port=1").contains("FNGIC1005E Syntax of IP address range \"10.4.7-3\""));
		// A key without =value is a usage error.
		assertTrue(fails(1, "ipConfig", "addNodeEntry", "10.4.4.4", "port").contains("wcmd ipConfig addNodeEntry"));
	}

	@Test
	void removeNodeEntryPrunesEmptiedNodes() throws Exception {
		ok("ipConfig", "addNodeEntry", "10.5.5.5", "port=7");
		ok("ipConfig", "addNodeEntry", "10.5.5.5", "retries=1");
		// Both keys of the node are listed, one per line.
		assertEquals("\nport=7\nretries=1\n", ok("ipConfig", "dumpNode", "10.5.5.5"));
		ok("ipConfig", "removeNodeEntry", "10.5.5.5", "port");
		// After one key goes, the node remains with the other.
		assertTrue(ok("ipConfig", "dumpNAT", "-detail").contains("/resources/ip/addresses/10/5/5/5\n        retries=1\n"));
		ok("ipConfig", "removeNodeEntry", "10.5.5.5", "retries");
		// Removing the last key removes the node and its emptied parents, so no path under /10/5
		// remains.
		assertFalse(ok("ipConfig", "dumpNAT").contains("/resources/ip/addresses/10/5"));
		// A third removal fails since the node is gone; the default NAT is named default_nat.
		assertTrue(fails(5, "ipConfig", "removeNodeEntry", "10.5.5.5", "retries").contains(
			"FNGIC1006E IP address \"10.5.5.5\" in NAT \"default_nat\" could not be found."));
		assertTrue(fails(5, "ipConfig", "dumpNode", "10.5.*.5").contains("FNGIC1006E"));
	}

	@Test
	void dumpNatByNameIdOrDefault() throws Exception {
		ok("ipConfig", "addNAT", "dumpNat");
		// A wildcard last octet is stored as an ALL node.
		ok("ipConfig", "addNodeEntry", "10.6.6.*:dumpNat", "timeout=600");
		String byName = ok("ipConfig", "dumpNAT", "dumpNat", "-detail");
		// -detail prints each path indented two spaces per level, with its values under the
		// deepest one.
		assertEquals("\n/resources/ip/addresses\n  /resources/ip/addresses/10\n    /resources/ip/addresses/10/6\n"
			+ "      /resources/ip/addresses/10/6/6\n        /resources/ip/addresses/10/6/6/ALL\n        timeout=600\n", byName);
		// Dumping by numeric id gives the same text as dumping by name.
		assertEquals(byName, ok("ipConfig", "dumpNAT", String.valueOf(service().getNATID("dumpNat")), "-detail"));
		assertTrue(ok("ipConfig", "dumpNAT", "dumpNat").endsWith("/10/6/6/ALL\n"));
		// The entry lives in dumpNat only, so the default dump lacks it.
		assertFalse(ok("ipConfig", "dumpNAT").contains("/ALL\n        timeout=600"));
		// -detail must follow the NAT name.
		assertTrue(fails(1, "ipConfig", "dumpNAT", "-detail", "dumpNat").contains("wcmd ipConfig dumpNAT"));
		assertTrue(fails(5, "ipConfig", "dumpNAT", "99999").contains("FNGIC0003E"));
		ok("ipConfig", "removeNAT", "dumpNat");
	}

	@Test
	void securityGroupsAreCreatedListedAndDeleted() throws Exception {
		ok("ipConfig", "createSecGroup", "cliGroup", "operator");
		assertTrue(ok("ipConfig", "listSecGroups").contains("\ncliGroup\n"));
		assertTrue(fails(5, "ipConfig", "createSecGroup", "cliGroup", "operator").contains(
			"FNGIC2003E Creation of device security group \"system/services/gateway/devices/cliGroup\" failed."));
		ok("ipConfig", "deleteSecGroup", "cliGroup");
		assertFalse(ok("ipConfig", "listSecGroups").contains("cliGroup"));
		// Deleting a group that is already gone still returns 0.
		ok("ipConfig", "deleteSecGroup", "cliGroup");
		// A missing role is a usage error.
		assertTrue(fails(1, "ipConfig", "createSecGroup", "onlyName").contains("wcmd ipConfig createSecGroup"));
	}
}
