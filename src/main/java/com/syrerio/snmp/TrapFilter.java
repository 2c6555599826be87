package com.syrerio.snmp;

/**
 * Chooses the v1 traps that reach a TrapListener.
 */
public interface TrapFilter {
	boolean filter(SnmpTrap trap);
}
