package com.syrerio.snmp;

import com.syrerio.snmp.data.IPAddress;
import com.syrerio.snmp.data.OID;

/**
 * A v1 Trap-PDU, with the address of the host that sent it.
 */
public class SnmpTrap extends SnmpMetaPDU {
	public OID enterprise;
	public IPAddress agentAddr;
	public int genericTrap;
	public int specificTrap;
	/** The agent's sysUpTime when it sent the trap, in hundredths of a second. */
	public long timeStamp;
	/** The sender of the datagram, set by the TrapReceiver. */
	public IPAddress senderAddr;
}
