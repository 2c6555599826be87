/*
 * Round-trips SNMP messages through SnmpAsn1: a GetRequest it encodes must decode back to the same
 * community, request ID and NULL-valued bindings, a hand-built GetResponse must decode to Java
 * values, and malformed or wrong-kind input must end in SnmpDecodeException.
 */
package com.syrerio.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.syrerio.snmp.data.OID;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class SnmpAsn1Test {

	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
		return b;
	}

	@Test
	void getRequestEncodesWhatTheDecoderReads() throws Exception {
		Vector binds = new Vector();
		// The leading dot is accepted on input; the decoded string below shows the OID without it.
		binds.add(new SnmpVarBind(new OID(".1.3.6.1.4.1.8072.3.2.10")));
		// In BER the first two arcs share one subidentifier, 40 × 2 + 999 = 1079, which is too
		// large for a single byte.
		binds.add(new SnmpVarBind(new OID("2.999.1")));
		// A 130-character community pushes the message past 127 bytes, so its BER length cannot
		// use the short form.
		byte[] request = SnmpAsn1.encodeGetRequest("c".repeat(130), 70000, binds);
		assertEquals(0x81, request[1] & 0xff); // a long-form length
		SnmpV2PDU pdu = SnmpAsn1.decodeV2PDU(request, request.length);
		assertEquals("c".repeat(130), pdu.community);
		assertEquals(70000, pdu.requestId);
		assertEquals("[1.3.6.1.4.1.8072.3.2.10 = NULL, 2.999.1 = NULL]", pdu.varBinds.toString());
	}

	@Test
	void responseValuesDecodeToPlainJavaValues() throws Exception {
		// GetResponse, community "p", request id 5: INTEGER -2, Counter 0xffffffff, IpAddress 10.0.0.1
		byte[] response = bytes(0x30, 0x31, 0x02, 0x01, 0x00, 0x04, 0x01, 'p', 0xa2, 0x29, 0x02, 0x01, 0x05,
			0x02, 0x01, 0x00, 0x02, 0x01, 0x00, 0x30, 0x1e,
			0x30, 0x06, 0x06, 0x01, 0x2b, 0x02, 0x01, 0xfe,
			0x30, 0x09, 0x06, 0x01, 0x2b, 0x41, 0x04, 0xff, 0xff, 0xff, 0xff,
			0x30, 0x09, 0x06, 0x01, 0x2b, 0x40, 0x04, 10, 0, 0, 1);
		SnmpV2PDU pdu = SnmpAsn1.decodeV2PDU(response, response.length);
		assertEquals(5, pdu.requestId);
		// INTEGER values decode as Long, and the 32-bit counter keeps its unsigned value
		// 4294967295 instead of wrapping to -1.
		assertEquals(-2L, ((SnmpVarBind) pdu.varBinds.get(0)).getValue());
		assertEquals(0xffffffffL, ((SnmpVarBind) pdu.varBinds.get(1)).getValue());
		assertEquals("1.3 = 10.0.0.1", pdu.varBinds.get(2).toString());
	}

	@Test
	void badInputIsADecodeException() {
		byte[] good = SnmpAsn1.encodeGetRequest("public", 1, new Vector());
		// Each input is malformed in a different way, and every one must surface as
		// SnmpDecodeException; the first is a valid request with its last byte cut off.
		assertThrows(SnmpDecodeException.class, () -> SnmpAsn1.decodeV2PDU(good, good.length - 1));
		assertThrows(SnmpDecodeException.class, () -> SnmpAsn1.decodeV2PDU(bytes(0x31, 0x00), 2));
		assertThrows(SnmpDecodeException.class, () -> SnmpAsn1.decodeV2PDU(bytes(0x30, 0x80, 0x02, 0x01, 0x00), 5));
		assertThrows(SnmpDecodeException.class, () -> SnmpAsn1.decodeV2PDU("hello world".getBytes(), 11));
		// A well-formed GetRequest is still rejected by the trap decoder.
		assertThrows(SnmpDecodeException.class, () -> SnmpAsn1.decodeTrap(good));
	}
}
