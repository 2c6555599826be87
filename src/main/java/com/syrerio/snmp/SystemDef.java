package com.syrerio.snmp;

/**
 * The definition of a system (host) of the SNMP API's initial configuration.
 */
public class SystemDef extends Def {
	public SystemDef(String name) {
		super(name);
	}
}
