package com.syrerio.snmp;

/**
 * The length field of a BER encoding.
 */
public class SnmpBERlength {
	/**
	 * The number of bytes of the length field at offset: one for the short form, else one more
	 * than the count that its first byte gives.
	 */
	public static int size(byte[] buf, int offset) {
		return (buf[offset] & 0x80) == 0 ? 1 : 1 + (buf[offset] & 0x7f);
	}
}
