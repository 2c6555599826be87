package com.syrerio.snmp;

/**
 * The type of a receiver of SNMP traps.
 */
public interface TrapInterface {
}
