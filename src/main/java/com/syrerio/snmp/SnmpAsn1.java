/*
 * Builds BER bytes for a v1 GetRequest as nested TLVs, inside out, and decodes replies with one
 * cursor, pos, over a buffer. On decoding, header reads the message wrapper, open checks a tag and
 * length against the end of the enclosing TLV, and value turns one TLV into a plain Java value.
 * Every nested read is bounded by the end its parent returned, so a length running past its
 * container throws SnmpDecodeException.
 */
package com.syrerio.snmp;

import com.syrerio.snmp.data.IPAddress;
import com.syrerio.snmp.data.Null;
import com.syrerio.snmp.data.OID;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * BER encoding of an SNMP v1 GetRequest, and decoding of the messages that come back: a GetResponse
 * or SNMPv2-Trap (decodeV2PDU) and a v1 Trap-PDU (decodeTrap).
 */
public class SnmpAsn1 {
	static final int INTEGER = 0x02, OCTET_STRING = 0x04, NULL = 0x05, OBJECT_ID = 0x06, SEQUENCE = 0x30;
	static final int IP_ADDRESS = 0x40, COUNTER = 0x41, GAUGE = 0x42, TIME_TICKS = 0x43, COUNTER64 = 0x46;
	static final int GET_REQUEST = 0xa0, TRAP = 0xa4;

	private final byte[] buf;
	/**
	 * Offset of the next unread byte; each read moves it past one whole TLV.
	 */
	private int pos;

	private SnmpAsn1(byte[] buf) {
		this.buf = buf;
	}

	// -- encoding ----------------------------------------

	/** A v1 GetRequest message for the OIDs of varBinds; their values are sent as NULL. */
	static byte[] encodeGetRequest(String community, int requestId, Vector varBinds) {
		ByteArrayOutputStream binds = new ByteArrayOutputStream();
		for (int i = 0; i < varBinds.size(); i++) {
			OID oid = ((SnmpVarBind) varBinds.elementAt(i)).getOid();
			// Each binding is SEQUENCE { OID, NULL }.
			binds.writeBytes(tlv(SEQUENCE, encodeOID(oid.toString()), tlv(NULL)));
		}
		// Request id, then error status and error index, both zero.
		byte[] pdu = tlv(GET_REQUEST, encodeInteger(requestId), encodeInteger(0), encodeInteger(0),
			tlv(SEQUENCE, binds.toByteArray()));
		// Version 0 marks the message as SNMP v1.
		return tlv(SEQUENCE, encodeInteger(0), tlv(OCTET_STRING, community.getBytes(Ebcdic.charset())), pdu);
	}

	private static byte[] tlv(int tag, byte[]... parts) {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		for (byte[] part : parts) content.writeBytes(part);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		int length = content.size();
		// Short form below 128; otherwise 0x80 plus a byte count, then big-endian bytes: 300 gives
		// 0x82 0x01 0x2c.
		if (length < 0x80) {
			out.write(length);
		} else {
			int bytes = length > 0xffff ? 3 : length > 0xff ? 2 : 1;
			out.write(0x80 | bytes);
			for (int i = bytes - 1; i >= 0; i--) out.write(length >> (8 * i));
		}
		out.writeBytes(content.toByteArray());
		return out.toByteArray();
	}

	private static byte[] encodeInteger(long value) {
		int bytes = 1;
		while (bytes < 8 && (value >> (8 * bytes - 1)) != 0 && (value >> (8 * bytes - 1)) != -1) bytes++;
		byte[] content = new byte[bytes];
		for (int i = 0; i < bytes; i++) content[i] = (byte) (value >> (8 * (bytes - 1 - i)));
		return tlv(INTEGER, content);
	}

	/** The OID of dotted text, a leading dot allowed; NumberFormatException where a part is no number. */
	private static byte[] encodeOID(String text) {
		String[] parts = (text.startsWith(".") ? text.substring(1) : text).split("\\.");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The first two arcs share one subidentifier, 40*X+Y, so "1.3.6" begins with 43.
		long first = Long.parseLong(parts[0]) * 40 + (parts.length > 1 ? Long.parseLong(parts[1]) : 0);
		for (int i = 1; i < parts.length; i++) {
			long sub = i == 1 ? first : Long.parseLong(parts[i]);
			int groups = 1;
			while (groups < 10 && (sub >>> (7 * groups)) != 0) groups++;
			for (int g = groups - 1; g >= 0; g--) out.write((int) ((sub >>> (7 * g)) & 0x7f) | (g > 0 ? 0x80 : 0));
		}
		// A single-arc text writes only the byte of X*40.
		if (parts.length == 1) out.write((int) first);
		return tlv(OBJECT_ID, out.toByteArray());
	}

	// -- decoding ----------------------------------------

	/**
	 * A message whose PDU has the SNMPv2 form (request id, error status, error index, var binds): a
	 * GetResponse of any version or a v2c SNMPv2-Trap. Only the first length bytes of buf count.
	 */
	static SnmpV2PDU decodeV2PDU(byte[] buf, int length) throws SnmpDecodeException {
		SnmpAsn1 in = new SnmpAsn1(buf);
		SnmpV2PDU pdu = new SnmpV2PDU();
		// The smaller bound keeps a stated length larger than the array from reading past it.
		int end = in.header(Math.min(length, buf.length), pdu);
		// The mask accepts any tag from 0xa0 to 0xbf, so both GetResponse (0xa2) and SNMPv2-Trap
		// (0xa7) pass.
		if ((buf[in.pos] & 0xe0) != 0xa0) throw new SnmpDecodeException("no PDU at " + in.pos);
		// Opened with the tag just found, so it always matches.
		end = in.open(buf[in.pos] & 0xff, end);
		pdu.requestId = (int) in.integer(end);
		pdu.errorStatus = (int) in.integer(end);
		pdu.errorIndex = (int) in.integer(end);
		in.varBinds(end, pdu);
		return pdu;
	}

	/** A v1 message with a Trap-PDU. */
	static SnmpTrap decodeTrap(byte[] buf) throws SnmpDecodeException {
		SnmpAsn1 in = new SnmpAsn1(buf);
		SnmpTrap trap = new SnmpTrap();
		// Here the whole array bounds the message.
		int end = in.open(TRAP, in.header(buf.length, trap));
		trap.enterprise = (OID) in.expect(OBJECT_ID, end);
		trap.agentAddr = (IPAddress) in.expect(IP_ADDRESS, end);
		trap.genericTrap = (int) in.integer(end);
		trap.specificTrap = (int) in.integer(end);
		trap.timeStamp = ((Long) in.expect(TIME_TICKS, end)).longValue();
		in.varBinds(end, trap);
		return trap;
	}

	/** Reads the message SEQUENCE, version and community; returns the end of the message. */
	private int header(int limit, SnmpMetaPDU pdu) throws SnmpDecodeException {
		int end = open(SEQUENCE, limit);
		// The version is read and discarded.
		integer(end);
		pdu.community = (String) expect(OCTET_STRING, end);
		// A message that ends right after the community has no PDU.
		if (pos >= end) throw new SnmpDecodeException("no PDU");
		return end;
	}

	private void varBinds(int limit, SnmpMetaPDU pdu) throws SnmpDecodeException {
		int end = open(SEQUENCE, limit);
		while (pos < end) {
			int bindEnd = open(SEQUENCE, end);
			OID oid = (OID) expect(OBJECT_ID, bindEnd);
			pdu.varBinds.addElement(new SnmpVarBind(oid, value(bindEnd)));
			// Jumping to bindEnd skips any bytes left in the binding after its value.
			pos = bindEnd;
		}
	}

	/** Reads the tag and length of a TLV of that tag; returns the end of its content. */
	private int open(int tag, int limit) throws SnmpDecodeException {
		// At least the tag and one length byte must lie inside limit.
		if (pos + 2 > limit || (buf[pos] & 0xff) != tag)
			throw new SnmpDecodeException("expected tag " + Integer.toHexString(tag) + " at " + pos);
		pos++;
		int size = SnmpBERlength.size(buf, pos);
		// size counts the first length byte, so at most three length bytes follow.
		if (size > 4 || pos + size > limit) throw new SnmpDecodeException("bad length at " + pos);
		// An indefinite-length 0x80 gives size 1 and length -128, which the check below rejects.
		int length = size == 1 ? buf[pos] : 0;
		for (int i = 1; i < size; i++) length = (length << 8) | (buf[pos + i] & 0xff);
		pos += size;
		if (length < 0 || pos + length > limit) throw new SnmpDecodeException("length past the end at " + pos);
		return pos + length;
	}

	private long integer(int limit) throws SnmpDecodeException {
		return ((Long) expect(INTEGER, limit)).longValue();
	}

	private Object expect(int tag, int limit) throws SnmpDecodeException {
		if (pos >= limit || (buf[pos] & 0xff) != tag)
			throw new SnmpDecodeException("expected tag " + Integer.toHexString(tag) + " at " + pos);
		return value(limit);
	}

	/** The value of the TLV at pos, as a plain Java value. */
	private Object value(int limit) throws SnmpDecodeException {
		if (pos >= limit) throw new SnmpDecodeException("no value at " + pos);
		int tag = buf[pos] & 0xff;
		// This always matches, since tag was just read from pos.
		int end = open(tag, limit);
		int start = pos;
		// pos moves past the TLV before conversion, so the caller resumes after it.
		pos = end;
		switch (tag) {
		case INTEGER:
			return Long.valueOf(number(start, end, true));
		case COUNTER: case GAUGE: case TIME_TICKS: case COUNTER64:
			// The unsigned types take the first byte without sign: 0xff is 255 here and -1 as
			// INTEGER.
			return Long.valueOf(number(start, end, false));
		case OCTET_STRING:
			return new String(buf, start, end - start, Ebcdic.charset());
		case OBJECT_ID:
			return oid(start, end);
		case IP_ADDRESS:
			byte[] address = new byte[end - start];
			System.arraycopy(buf, start, address, 0, address.length);
			return new IPAddress(address, 0);
		case NULL:
			return new Null();
		default:
			byte[] raw = new byte[end - start];
			System.arraycopy(buf, start, raw, 0, raw.length);
			return raw;
		}
	}

	private long number(int start, int end, boolean signed) throws SnmpDecodeException {
		// Nine bytes allow a Counter64 with its leading 0x00; empty content is rejected.
		if (end == start || end - start > 9) throw new SnmpDecodeException("bad number at " + start);
		long value = signed ? buf[start] : buf[start] & 0xff;
		for (int i = start + 1; i < end; i++) value = (value << 8) | (buf[i] & 0xff);
		return value;
	}

	private OID oid(int start, int end) throws SnmpDecodeException {
		StringBuffer text = new StringBuffer();
		long sub = 0;
		for (int i = start; i < end; i++) {
			// Collects seven bits a byte; a set high bit means more bytes follow.
			sub = (sub << 7) | (buf[i] & 0x7f);
			if ((buf[i] & 0x80) != 0) continue;
			if (text.length() == 0) {
				// The first subidentifier is split with X capped at 2: 43 gives 1.3, 88 gives 2.8,
				// 120 gives 2.40.
				long first = Math.min(sub / 40, 2);
				text.append(first).append('.').append(sub - 40 * first);
			} else {
				text.append('.').append(sub);
			}
			sub = 0;
		}
		// Empty content, or a last byte that still has its continuation bit, is rejected.
		if (text.length() == 0 || (buf[end - 1] & 0x80) != 0) throw new SnmpDecodeException("bad OID at " + start);
		return new OID(text.toString());
	}
}
