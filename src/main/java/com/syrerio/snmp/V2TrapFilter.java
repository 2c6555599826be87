package com.syrerio.snmp;

/**
 * Chooses the v2c traps that reach a V2TrapListener.
 */
public interface V2TrapFilter {
	boolean filter(SnmpV2PDU trap);
}
