package com.syrerio.snmp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A session to one SNMP agent: one UDP socket, its own request ids, and retries on time-out. Open
 * sessions are kept in sessions, by id, until close().
 */
public class SnmpSession {
	/** The open sessions by id. */
	static final Hashtable sessions = new Hashtable();
	private static int lastId = 0;

	private final String id;
	private final DatagramSocket socket;
	private final String community;
	private final int timeout;
	private final int retries;
	private int requestId = 0;
	volatile long lastUsed = System.currentTimeMillis();

	/**
	 * @param timeout milliseconds to wait for each answer
	 * @param retries how often a request is sent again when no answer came
	 */
	public SnmpSession(String host, int port, String community, int timeout, int retries) throws IOException {
		socket = new DatagramSocket();
		socket.connect(InetAddress.getByName(host), port);
		this.community = community;
		this.timeout = timeout;
		this.retries = retries;
		synchronized (sessions) {
			id = String.valueOf(++lastId);
			sessions.put(id, this);
		}
	}

	public String getId() {
		return id;
	}

	/**
	 * Sends one GetRequest for the OIDs of varBinds and returns the var binds of its answer.
	 * @exception SocketTimeoutException No answer came to any try.
	 * @exception IOException The agent answered with an error status.
	 */
	public synchronized Vector get(Vector varBinds) throws IOException {
		lastUsed = System.currentTimeMillis();
		int thisRequest = ++requestId;
		byte[] request = SnmpAsn1.encodeGetRequest(community, thisRequest, varBinds);
		byte[] buffer = new byte[65535];
		SnmpStatistics stats = SnmpV1API.getSnmpStats();
		for (int attempt = 0; attempt <= retries; attempt++) {
			trace("request " + thisRequest + " community " + communityText() + " " + varBinds);
			if (stats != null) stats.countRequest();
			socket.send(new DatagramPacket(request, request.length));
			long deadline = System.currentTimeMillis() + timeout;
			for (long left = timeout; left > 0; left = deadline - System.currentTimeMillis()) {
				DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
				socket.setSoTimeout((int) left);
				try {
					socket.receive(answer);
				} catch (SocketTimeoutException e) {
					break;
				}
				SnmpV2PDU pdu;
				try {
					pdu = SnmpAsn1.decodeV2PDU(buffer, answer.getLength());
				} catch (SnmpDecodeException e) {
					trace("ignoring an answer that does not decode: " + e.getMessage());
					continue;
				}
				if (pdu.requestId != thisRequest) continue; // a late answer to an earlier request
				if (stats != null) stats.countResponse();
				lastUsed = System.currentTimeMillis();
				trace("response " + pdu.requestId + " error status " + pdu.errorStatus + " " + pdu.varBinds);
				if (pdu.errorStatus != 0)
					throw new IOException("error status " + pdu.errorStatus + " at index " + pdu.errorIndex);
				return pdu.varBinds;
			}
			if (stats != null) stats.countTimeout();
			trace("request " + thisRequest + " timed out");
		}
		throw new SocketTimeoutException("no answer from " + socket.getInetAddress().getHostAddress() + ":" + socket.getPort());
	}

	/** The community as text while security information may be shown, else in hex. */
	private String communityText() {
		if (SnmpV1API.exposeSecurityInfo) return community;
		StringBuffer hex = new StringBuffer("0x");
		for (byte b : community.getBytes(Ebcdic.charset())) hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}

	private void trace(String message) {
		if (SnmpV1API.isTracing())
			SnmpV1API.trace(this, "session " + id + " " + socket.getInetAddress().getHostAddress() + ":" + socket.getPort() + " " + message);
	}

	public void close() {
		sessions.remove(id);
		socket.close();
	}
}
