/*
 * Binds a UDP socket and runs a receive loop that reads the SNMP version from each datagram's BER
 * header. It decodes version 0 as a V1 trap and version 1 as a V2 PDU, then offers the result to
 * the matching V1 or V2 listener list and finally to the generic list. All three lists are guarded
 * by this object's lock, which subscribe, unsubscribe, changeFilter and the dispatch blocks all
 * take. A listener whose filter or handler throws is dropped from its list. terminate and run
 * coordinate shutdown through receiverRunning and a one-byte packet the socket sends to itself.
 */
package com.syrerio.snmp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Vector;

/**
 * Listens for SNMP traps on a UDP port and passes each decoded PDU to the V1, V2 and generic
 * listeners whose filters accept it. run() loops until a termination packet arrives or the socket
 * is closed.
 */
public class TrapReceiver
	implements TrapInterface, java.lang.Runnable {
	private static final String COPYRIGHT =
	"\nLicensed Materials - Property of ExampleCo\n\n"+
	"5698-TKS\n\n" +
	"Copyright ExampleCo 1999, 2001 All Rights Reserved\n\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with ExampleCo.\n";


	private DatagramSocket sock;
	/**
	 * Shared by every receive; a datagram longer than 1500 bytes is truncated by
	 * DatagramSocket.receive, and each new datagram overwrites the previous bytes.
	 */
	private byte[] buffer = new byte[1500];
	private DatagramPacket packet;
	private Vector V1listeners = new Vector();
	private Vector V2listeners = new Vector();
	private Vector genericListeners = new Vector();

	/**
	 * Volatile because run sets it on the receiving thread while terminate reads it from another
	 * thread.
	 */
	private volatile boolean receiverRunning = false;

public TrapReceiver() throws java.net.SocketException {
	initialize(162, 2099);
}
public TrapReceiver(int port) throws java.net.SocketException {
	initialize(port, 2099);
}
public TrapReceiver(int trapPort, int registryPort) throws java.net.SocketException {

	initialize(trapPort, registryPort);
}
public synchronized void changeFilter(TrapListener listener, TrapFilter oldFilter, TrapFilter newFilter) {

	changeFilter(listener, oldFilter, newFilter, true);
}
public synchronized void changeFilter(V2TrapListener listener, V2TrapFilter oldFilter, V2TrapFilter newFilter) {

	changeFilter(listener, oldFilter, newFilter, false);
}
/**
 * Only V1 or V2 entries can be changed, and only the first entry whose listener and filter both
 * equal the arguments; with no match nothing changes.
 */
public synchronized void changeFilter(Object listener, Object oldFilter, Object newFilter, boolean v1) {

	/**
	 * changeFilter - change the filter for this listener that matches the filter that was passed in
	 * 
	 */
	if (listener == null)
		return;

	Vector list = null;
	if (v1)
		list = V1listeners;
	else
		list = V2listeners;

	for (int i = 0, limit = list.size(); i < limit; ++i) {
		SingleListener inst = (SingleListener) list.elementAt(i);
		if(listener.equals(inst.listener))
			if (oldFilter.equals(inst.filter))	{
				inst.filter = newFilter;
				return;
			}
	}
}
private void initialize(int trapPort, int registryPort) throws java.net.SocketException {

	sock = new DatagramSocket(trapPort);
}
public void run() {
  	receiverRunning = true;
  	Thread.currentThread().setName("TrapReceiver");
	while(true) {

	// A fresh packet is needed each time because receive shrinks the packet length to the size of
	// the datagram it got.
	packet = new DatagramPacket(buffer, buffer.length);

	try {
		sock.receive(packet);
	} catch (java.io.IOException e) {
		if (SnmpV1API.isTracing())
		SnmpV1API.trace("Receive failed - error : " + e.toString());
		// The packet holds no new data; a closed socket will not receive again.
		if (sock.isClosed()) {
			receiverRunning = false;
			return;
		}
		continue;
	}

	// Did someone send us a termination packet?
	if (packet.getLength() == 1) {
		if (isTerminationPacket(packet)) {
			receiverRunning = false;
			sock.close();
			return;
		}
		if (SnmpV1API.isTracing())
			SnmpV1API.trace("Ignoring one-byte packet from " + packet.getAddress());
		continue;
	}

	try {
		byte[] buf = packet.getData();
		int versionOffset = 1;
		// Byte 0 is the SEQUENCE tag and the length field starts at index 1; adding its size and
		// then 2 more skips the version INTEGER's tag and length. For a short-form length of one
		// byte: 1 + 1 + 2 = 4, so buf[4] holds the version.
		versionOffset += SnmpBERlength.size(buf, versionOffset);
		versionOffset += 2;
		int version = buf[versionOffset];
		if (SnmpV1API.isTracing())
			SnmpV1API.trace(" version of trap is " + version);
		SnmpMetaPDU pdu = null;
		if (version == 0) {
			// this is a V1 Trap			
			SnmpTrap trap = SnmpAsn1.decodeTrap(buf); 
			pdu = trap;
			if (pdu==null) {
				continue;
			}
			// Only the sender's IP address is kept, with port 0.
			trap.senderAddr = new com.syrerio.snmp.data.IPAddress(packet.getAddress().getAddress(), 0);  // sender port is not recorded
			// The lists are read under the lock that subscribe, unsubscribe and changeFilter take.
			synchronized (this) {
			// On a throw, the entry is removed and both i and limit drop by one, so the listener
			// that shifts into slot i is not skipped. With three listeners, if index 1 throws, i
			// returns to 1 with limit 2, reaching the former index 2.
			for (int i = 0, limit = V1listeners.size(); i< limit; i++) {
				try {
					SingleListener l = (SingleListener)V1listeners.elementAt(i);
					if (((TrapFilter)l.filter).filter(trap)) {
						((TrapListener)l.listener).handle(trap);
					}
				} catch (Throwable t) {
					if (SnmpV1API.isTracing())
						SnmpV1API.trace("TrapListener threw an error - removing it." + t.toString());
					V1listeners.removeElementAt(i);
					--i;
					--limit;
				}
			}
			}
		} else if (version == 1) {
			// The length is passed because bytes past it may be left over from an earlier, longer
			// datagram.
			SnmpV2PDU trap = SnmpAsn1.decodeV2PDU(buf, packet.getLength());
			pdu = trap;
			if (pdu==null)
				continue;
			synchronized (this) {
			for (int i = 0, limit = V2listeners.size(); i< limit; i++) {
			try {
				SingleListener l = (SingleListener)V2listeners.elementAt(i);
				if (((V2TrapFilter)l.filter).filter(trap)) {
					((V2TrapListener)l.listener).handle(trap);
				}
			} catch (Throwable t) {
				if (SnmpV1API.isTracing())
					SnmpV1API.trace("V2TrapListener threw an error - removing it." + t.toString());
				V2listeners.removeElementAt(i);
				--i;
				--limit;
			}
			}
			}
		}	else if (version == 3) {
			// pdu stays null here and in the next branch, so generic listeners see only decoded V1
			// and V2 messages.
			if (SnmpV1API.isTracing())
				SnmpV1API.trace("Received V3 message - discarding");
		} else {
			if (SnmpV1API.isTracing())
				SnmpV1API.trace("Received Trap with version "+version);
		}
			// Look for all generic listeners and call them
			if (pdu!=null) 
			synchronized (this) {
			for (int i = 0, limit = genericListeners.size(); i< limit; i++) {
			try {
				SingleListener l = (SingleListener)genericListeners.elementAt(i);
				if (((GenericFilter)l.filter).filter(pdu)) {
					((GenericListener)l.listener).handle(pdu);
				}
			} catch (Throwable t) {
				if (SnmpV1API.isTracing())
					SnmpV1API.trace("Generic Listener threw an error - removing it." +t.toString());
				genericListeners.removeElementAt(i);
				--i;
				--limit;
				System.out.println("error in handling listener:"+t.toString());
				t.printStackTrace();
			}
			}
			}

	} catch (SnmpDecodeException s) {
		if (SnmpV1API.isTracing())
			SnmpV1API.trace(s.toString());
	} catch (Throwable t) {
		if (SnmpV1API.isTracing())
			SnmpV1API.trace("error in handling Trap:" + t.toString());
	}
	}
}
/**
 * terminate sends from this same socket, so the source port must equal the local port. Loopback,
 * wildcard or any address bound to a local interface is accepted, because getLocalHost may resolve
 * to a non-loopback address of this machine.
 */
private boolean isTerminationPacket(DatagramPacket p) {
	// terminate() sends the packet from this socket to itself
	if (p.getPort() != sock.getLocalPort())
		return false;
	java.net.InetAddress from = p.getAddress();
	if (from == null)
		return false;
	if (from.isLoopbackAddress() || from.isAnyLocalAddress())
		return true;
	try {
		return java.net.NetworkInterface.getByInetAddress(from) != null;
	} catch (java.net.SocketException e) {
		return false;
	}
}
public synchronized void subscribe(TrapListener listener, TrapFilter filter) {

	SingleListener l = new SingleListener(listener, filter);
	V1listeners.addElement(l);
}
public synchronized void subscribeGeneric(GenericListener listener, GenericFilter filter) {

	SingleListener l = new SingleListener(listener, filter);
	genericListeners.addElement(l);
}
public synchronized void subscribeV2(V2TrapListener listener, V2TrapFilter filter) {

	SingleListener l = new SingleListener(listener, filter);
	V2listeners.addElement(l);
}
/**
 * While run is receiving, the socket is not closed here: the receiving thread closes it when it
 * reads this packet. Otherwise, or when the packet cannot be sent, it is closed here.
 */
public void terminate() {

	// If run is not receiving, no thread will read a termination packet, so the socket is closed
	// directly.
	if (!receiverRunning) {
		sock.close();
		return;
	}
	byte[] terminateData = new byte[1];
	try {
		DatagramPacket d = new DatagramPacket(terminateData, terminateData.length, java.net.InetAddress.getLocalHost(), sock.getLocalPort());
		sock.send(d);
	} catch (Throwable t) {
		if (receiverRunning)
		System.out.println("TrapReceiver: not terminated:" + t.toString());
		// Closing makes a blocked receive fail; run then sees isClosed and exits.
		sock.close();
	}
}
public void unsubscribe(TrapListener listener, TrapFilter filter) {

	unsubscribe(listener, filter, true);
}
public void unsubscribe(V2TrapListener listener, V2TrapFilter filter) {

	unsubscribe(listener, filter, false);
}
/**
 * Removes at most the first entry whose listener and filter equal the arguments; generic
 * subscriptions are not reachable through this method.
 */
synchronized void unsubscribe(Object listener, Object filter, boolean v1) {

	if (listener == null)
		return;

	Vector list = null;
	if (v1)
		list = V1listeners;
	else
		list = V2listeners;

	for (int i = 0, limit = list.size(); i < limit; ++i) {
		SingleListener inst = (SingleListener) list.elementAt(i);
		if(listener.equals(inst.listener))
			if (filter.equals(inst.filter))	{
				list.removeElementAt(i);
				return;
			}
	}
}
	class SingleListener implements TrapFilter, V2TrapFilter, GenericFilter {

		protected Object listener;
		protected Object filter;
		/**
		 * With a null filter the entry acts as its own accept-all filter. This satisfies the casts
		 * to TrapFilter, V2TrapFilter or GenericFilter in run for any list.
		 */
		protected SingleListener(Object listener, Object filter) {

			this.listener = listener;
			if (filter!=null)
				this.filter = filter;
			else
				this.filter = this;
		}

		// used when no filter is given: accepts everything
		public boolean filter(SnmpMetaPDU message) {

			return true;
		}
		public boolean filter(SnmpTrap trap) {

			return true;
		}
		public boolean filter(SnmpV2PDU trap) {

			return true;
		}
	}
}
