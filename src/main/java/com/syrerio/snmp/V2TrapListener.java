package com.syrerio.snmp;

/**
 * Receives the v2c traps that its filter lets through.
 */
public interface V2TrapListener {
	void handle(SnmpV2PDU trap);
}
