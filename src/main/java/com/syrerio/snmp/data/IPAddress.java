package com.syrerio.snmp.data;

/**
 * An IP address with a port, as an SNMP value (the port is then 0) or as the sender of a message.
 */
public class IPAddress {
	private final byte[] address;
	private final int port;

	public IPAddress(byte[] address, int port) {
		this.address = address.clone();
		this.port = port;
	}

	/** The address in dotted form, followed by :port where the port is set. */
	public String toString() {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < address.length; i++) {
			if (i > 0) s.append('.');
			s.append(address[i] & 0xff);
		}
		if (port != 0) s.append(':').append(port);
		return s.toString();
	}
}
