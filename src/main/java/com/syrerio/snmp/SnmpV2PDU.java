package com.syrerio.snmp;

/**
 * A PDU of the SNMPv2 form (request id, error status and index, var binds), such as a v2c
 * SNMPv2-Trap or a GetResponse.
 */
public class SnmpV2PDU extends SnmpMetaPDU {
	public int requestId;
	public int errorStatus;
	public int errorIndex;
}
