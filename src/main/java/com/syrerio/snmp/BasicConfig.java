package com.syrerio.snmp;

/**
 * The default configuration of the SNMP API, which adds nothing to its initial configuration.
 */
public class BasicConfig implements IConfig {
}
