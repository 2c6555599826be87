/*
 * Counters that SnmpSession.get bumps for each send, each matching answer and each try without an
 * answer; every access is synchronized on the object, so reads see the latest counts.
 */
package com.syrerio.snmp;

/**
 * Counts of the SNMP API's requests, responses and time-outs.
 */
public class SnmpStatistics {
	private int requests;
	private int responses;
	private int timeouts;

	synchronized void countRequest() { requests++; }

	synchronized void countResponse() { responses++; }

	synchronized void countTimeout() { timeouts++; }

	public synchronized int getRequests() { return requests; }

	public synchronized int getResponses() { return responses; }

	public synchronized int getTimeouts() { return timeouts; }
}
