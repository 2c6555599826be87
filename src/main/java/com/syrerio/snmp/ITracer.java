package com.syrerio.snmp;

/**
 * The tracer of the SNMP API; SnmpV1API loads it by name.
 */
public interface ITracer {
	boolean isTracing();

	void startTracing();

	void stopTracing();

	void trace(Object source, String message);
}
