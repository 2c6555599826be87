package com.syrerio.snmp;

/**
 * Receives the v1 traps that its filter lets through.
 */
public interface TrapListener {
	void handle(SnmpTrap trap);
}
