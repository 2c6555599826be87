package com.syrerio.snmp;

/**
 * Bytes that are no SNMP message of the kind expected.
 */
public class SnmpDecodeException extends Exception {
	public SnmpDecodeException(String message) {
		super(message);
	}
}
