package com.syrerio.snmp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * The trace port: a TCP listener on the loopback address; every client connected to it receives the
 * trace lines.
 */
public class SnmpTracer {
	private static ServerSocket listener;
	private static final Vector clients = new Vector();

	public static synchronized void initialize(int port) throws SnmpSocketException {
		try {
			listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new SnmpSocketException("trace port " + port + ": " + e.getMessage());
		}
		final ServerSocket server = listener;
		Thread accept = new Thread("SnmpTracer") {
			public void run() {
				try {
					while (true) clients.add(server.accept().getOutputStream());
				} catch (IOException e) {
					// the listener was closed
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public static synchronized boolean isReady() {
		return listener != null && !listener.isClosed();
	}

	/** Sends the line to every client; a client that cannot take it is dropped. */
	static void send(String line) {
		byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
		synchronized (clients) {
			for (int i = clients.size() - 1; i >= 0; i--) {
				OutputStream out = (OutputStream) clients.elementAt(i);
				try {
					out.write(bytes);
					out.flush();
				} catch (IOException e) {
					clients.removeElementAt(i);
				}
			}
		}
	}

	public static synchronized void terminate() {
		try {
			if (listener != null) listener.close();
			synchronized (clients) {
				for (Object out : clients) ((OutputStream) out).close();
				clients.clear();
			}
		} catch (IOException e) {
			// closing anyway
		}
		listener = null;
	}
}
