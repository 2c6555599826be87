package com.syrerio.snmp;

import java.util.Vector;

/**
 * What every decoded SNMP message has: its community and its var binds (SnmpVarBind).
 */
public class SnmpMetaPDU {
	public String community;
	public Vector varBinds = new Vector();
}
