package com.syrerio.snmp;

/**
 * A socket of the SNMP API could not be opened.
 */
public class SnmpSocketException extends java.net.SocketException {
	public SnmpSocketException(String message) {
		super(message);
	}
}
