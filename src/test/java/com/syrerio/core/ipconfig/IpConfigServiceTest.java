/*
 * Exercises the IP configuration service directly rather than through wcmd. It covers NAT creation
 * and removal, single-address, range and wildcard value nodes, NAT defaults and merged lookups,
 * the JMS events each change publishes, component status and version reports, the permission check
 * on construction, and the main methods of the version classes. The store and event tests get the
 * service from IpConfigCliTest.service(), each work under a NAT name of their own, and remove that
 * NAT before they end. The event test needs an embedded ActiveMQ broker named tes to be running
 * already in this process.
 */
package com.syrerio.core.ipconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrerio.core.component.IMonitorableComponent;
import com.syrerio.core.service.IService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.AccessControlContext;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TopicConnection;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.Test;

/** The IIpConfig calls that no command reaches, through the service that the access manager hands out. */
class IpConfigServiceTest {
	/**
	 * The key set passed to every read in this class; the maps asserted below only ever hold port,
	 * timeout and retries entries.
	 */
	private static final Set<String> KEYS = Set.of(IIpConfig.PORT_KEY, IIpConfig.RETRIES_KEY, IIpConfig.TIMEOUT_KEY);

	@Test
	void nodesAreStoredFoundAndRemoved() throws Exception {
		IIpConfig ip = IpConfigCliTest.service();
		ip.addNAT("apiNat");
		// The numeric ID must map back to the same name, which is what getNATName is checked
		// against and what the later NATNotFoundException check reuses after removal.
		int id = ip.getNATID("apiNat");
		assertEquals("apiNat", ip.getNATName(id));
		ip.setIPDefaultsNode("apiNat", Map.of("retries", "4"));
		assertEquals(Map.of("retries", "4"), ip.getIPDefaultsNode("apiNat", KEYS));
		// Three kinds of node go in: a single address, a dash range over the last part, and a
		// wildcard over the last two parts.
		ip.addIPAddressNode("apiNat", "10.7.7.7", Map.of("port", "1161", "timeout", "700"));
		ip.addIPAddressNode("apiNat", "10.7.7.1-9", Map.of("port", "1162"));
		ip.addIPAddressNode("apiNat", "10.7.*", Map.of("timeout", "800"));
		assertEquals(Map.of("port", "1161", "timeout", "700"), ip.getIPAddressNode("apiNat", "10.7.7.7", KEYS));
		// getIPAddressNodes returns only the single-address node; the range and wildcard nodes
		// come back from getIPAddressRangeNodes instead.
		assertEquals(Map.of("10.7.7.7", Map.of("port", "1161", "timeout", "700")), ip.getIPAddressNodes("apiNat", KEYS));
		assertEquals(Map.of("10.7.7.1-9", Map.of("port", "1162"), "10.7.*", Map.of("timeout", "800")),
			ip.getIPAddressRangeNodes("apiNat", KEYS));
		assertEquals(Map.of("port", "1162", "timeout", "800", "retries", "4"), ip.findAddressValues("apiNat", "10.7.7.5", KEYS));
		// Removing every key the node held removes the node itself, so the next read throws
		// instead of returning an empty map.
		ip.removeIPAddressNode("apiNat", "10.7.7.7", Set.of("port", "timeout"));
		assertThrows(IPAddressNotFoundException.class, () -> ip.getIPAddressNode("apiNat", "10.7.7.7", KEYS));
		// A three-part address is rejected for lookup, even though a wildcard with the same prefix
		// was accepted as a node.
		assertThrows(InvalidIPAddressException.class, () -> ip.findAddressValues("apiNat", "10.7.7", KEYS));
		ip.removeNAT("apiNat");
		// After removal both the ID and the name fail, so neither lookup keeps a stale entry.
		assertThrows(NATNotFoundException.class, () -> ip.getNATName(id));
		assertThrows(NATNotFoundException.class, () -> ip.getIPDefaultsNode("apiNat", KEYS));
		ip.addNAT("apiNat"); // made anew under the same name, it reads its own empty tree
		assertEquals(Map.of(), ip.findAddressValues("apiNat", "10.7.7.5", KEYS));
		ip.removeNAT("apiNat");
	}

	@Test
	void eachChangePublishesOneEvent() throws Exception {
		IIpConfig ip = IpConfigCliTest.service();
		// create=false makes ActiveMQ attach to the in-process broker named tes without starting
		// one, so the connection only works while the service's broker is up.
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://tes?create=false");
		// Without this, ActiveMQ refuses to deserialize the IpConfigMessage body that getObject
		// returns below.
		factory.setTrustAllPackages(true);
		TopicConnection connection = factory.createTopicConnection();
		try {
			connection.start();
			Session session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			// The subscription is made before any change because a non-durable topic subscriber
			// does not receive messages published before it existed.
			MessageConsumer sub = session.createConsumer(session.createTopic(IpConfigMessage.class.getName()));
			ip.addNAT("eventNat");
			ip.addIPAddressNodeValue("eventNat", "10.8.*", "port", "1161");
			ip.addIPAddressNodeValue("eventNat", "10.8.*", "port", "1162");
			ip.removeIPAddressNode("eventNat", "10.8.*", Set.of("port"));
			ip.setIPDefaultsNode("eventNat", Map.of("retries", "1"));
			ip.removeNAT("eventNat");
			List<Message> got = new ArrayList<>();
			// Reads at most six messages, stopping early if none arrives within five seconds.
			for (Message m; got.size() < 6 && (m = sub.receive(5000)) != null; ) got.add(m);
			int[] types = got.stream().mapToInt(m -> {
				// A message without the int property maps to -1, so it fails the sequence check
				// instead of throwing inside the stream.
				try { return m.getIntProperty("messageType"); } catch (Exception e) { return -1; } }).toArray();
			// One event per call in call order: addNAT gives 1, the first value that creates the
			// 10.8.* node gives 3, the second value on the now existing node gives 5, the removal
			// gives 4, setIPDefaultsNode gives 6 and removeNAT gives 2.
			assertEquals(List.of(1, 3, 5, 4, 6, 2), java.util.Arrays.stream(types).boxed().toList());
			// Index 1 is the node-creation event from the first addIPAddressNodeValue call.
			Message created = got.get(1);
			assertEquals("eventNat", created.getStringProperty("natName"));
			assertEquals("10.8.*", created.getStringProperty("ipAddress"));
			assertTrue(created.getBooleanProperty("isRange"));
			assertEquals("port", created.getStringProperty("valueKeys"));
			assertEquals("retries", got.get(4).getStringProperty("valueKeys"));
			for (Message m : got) assertEquals("IpConfigImpl", m.getStringProperty("publisherID"));
			assertTrue(((ObjectMessage) created).getObject() instanceof IpConfigMessage);
			// A seventh message arriving within 200 ms would mean some change published more than
			// once.
			assertNull(sub.receive(200));
		} finally {
			// Closed in finally so a failed assertion does not leave the broker connection open.
			connection.close();
		}
	}

	@Test
	void componentReportsStatusVersionTestsAndDescription() throws Exception {
		Object ip = IpConfigCliTest.service();
		IMonitorableComponent component = (IMonitorableComponent) ip;
		assertEquals(2, component.getStatus().getRunStatus());
		((IService) ip).shutdown();
		// Shutdown lowers the run status from 2 to 1; startup follows at once so the service is
		// left running after this test.
		assertEquals(1, component.getStatus().getRunStatus());
		((IService) ip).startup();
		assertEquals("5.2.0-200104012226", component.getVersion());
		assertEquals(0, component.basicTest().getStatus());
		assertEquals(2, component.fullTest().getStatus());
		assertEquals("IP based Configuration Service", component.getDescription().toString());
	}

	@Test
	void noInstanceWithoutTheComponentPermission() {
		// A context holding one protection domain with no code source and no permissions, so any
		// permission check run under it fails.
		AccessControlContext none = new AccessControlContext(new ProtectionDomain[] { new ProtectionDomain(null, null) });
		// Constructing IpConfig checks a permission, and the empty context turns that check into
		// AccessControlException.
		assertThrows(AccessControlException.class,
			() -> AccessController.doPrivileged((PrivilegedAction<Object>) IpConfig::new, none));
	}

	@Test
	void versionClassesPrintTheirVersion() throws Exception {
		String[] classes = { "com.syrerio.core.ipconfig.IpConfigImpl_Version", "com.syrerio.core.ipconfig.IpConfigInterface_Version",
			"com.syrerio.core.ipconfig.tms.IpConfigMessagesNLS_Version", "com.syrerio.snmp.SnmpData_Version",
			"com.syrerio.snmp.SnmpInterface_Version", "com.syrerio.snmp.SnmpSample_Version", "com.syrerio.snmp.SnmpService_Version",
			"com.syrerio.snmp.metadata.MibData_Version", "com.syrerio.snmp.metadata.MibInterface_Version",
			"com.syrerio.snmp.metadata.MibService_Version" };
		// Restored in finally so a main that throws does not leave System.out pointing at the
		// buffer.
		PrintStream saved = System.out;
		for (String name : classes) {
			Class<?> version = Class.forName(name);
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			System.setOut(new PrintStream(printed, true));
			try {
				// The cast to Object passes the empty array as the single String[] argument
				// instead of letting invoke spread it as its varargs.
				version.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			} finally {
				System.setOut(saved);
			}
			// Each main must print exactly its public static version field and one line separator;
			// the class name is the failure message.
			assertEquals(version.getField("version").get(null) + System.lineSeparator(), printed.toString(), name);
		}
	}
}
