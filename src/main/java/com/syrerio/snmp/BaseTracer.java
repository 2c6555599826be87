package com.syrerio.snmp;

/**
 * The default tracer: sends "<class name>: <message>" to the clients of the trace port, or to
 * standard output where no trace listener runs.
 */
public class BaseTracer implements ITracer {
	private volatile boolean tracing;

	public boolean isTracing() {
		return tracing;
	}

	public void startTracing() {
		tracing = true;
	}

	public void stopTracing() {
		tracing = false;
	}

	/** source is the class, or an object of the class, that traces. */
	public void trace(Object source, String message) {
		String name = source instanceof Class ? ((Class) source).getName() : source.getClass().getName();
		String line = name + ": " + message;
		if (SnmpTracer.isReady()) SnmpTracer.send(line);
		else System.out.println(line);
	}
}
