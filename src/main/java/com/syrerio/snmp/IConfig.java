package com.syrerio.snmp;

/**
 * The configuration interface of the SNMP API; SnmpV1API loads its class by name.
 */
public interface IConfig {
}
