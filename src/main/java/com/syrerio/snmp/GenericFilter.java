package com.syrerio.snmp;

/**
 * Chooses the traps that reach a GenericListener.
 */
public interface GenericFilter {
	boolean filter(SnmpMetaPDU message);
}
