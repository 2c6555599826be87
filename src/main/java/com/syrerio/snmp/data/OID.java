package com.syrerio.snmp.data;

/**
 * An SNMP object identifier in dotted text, such as 1.3.6.1.2.1.1.6.0.
 */
public class OID {
	private final String text;

	public OID(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
