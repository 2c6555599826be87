package com.syrerio.snmp;

/**
 * Receives the traps of every version that its filter lets through.
 */
public interface GenericListener {
	void handle(SnmpMetaPDU message);
}
