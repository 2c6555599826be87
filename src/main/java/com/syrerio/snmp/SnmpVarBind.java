package com.syrerio.snmp;

import com.syrerio.snmp.data.OID;

/**
 * One variable binding: an object identifier and its value. Values are plain Java values: Long for
 * INTEGER, Counter, Gauge and TimeTicks, String for OCTET STRING, OID, IPAddress or Null.
 */
public class SnmpVarBind {
	private final OID oid;
	private final Object value;

	public SnmpVarBind(OID oid) {
		this(oid, null);
	}

	public SnmpVarBind(OID oid, Object value) {
		this.oid = oid;
		this.value = value;
	}

	public OID getOid() {
		return oid;
	}

	public Object getValue() {
		return value;
	}

	public String toString() {
		return oid + " = " + value;
	}
}
