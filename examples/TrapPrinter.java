/*
 * Opens a TrapReceiver on the UDP port given as the first argument and registers one handler for
 * v1 traps and one for v2c traps. Each handler prints one line with the trap's fields and var
 * binds, and the main thread is then handed to the receiver's run().
 */
import com.syrerio.snmp.SnmpTrap;
import com.syrerio.snmp.SnmpV2PDU;
import com.syrerio.snmp.TrapReceiver;

/**
 * Prints every SNMP trap that reaches the given UDP port, v1 and v2c alike.
 *
 *     java -cp target/classes examples/TrapPrinter.java 16200
 */
public class TrapPrinter {
	public static void main(String[] args) throws Exception {
		// With no argument this throws ArrayIndexOutOfBoundsException, and with a non-numeric one
		// it throws NumberFormatException, before any socket is opened.
		int port = Integer.parseInt(args[0]);
		TrapReceiver receiver = new TrapReceiver(port);
		receiver.subscribe((SnmpTrap trap) -> print("v1 trap from " + trap.senderAddr + " community " + trap.community
			+ " enterprise " + trap.enterprise + " agent " + trap.agentAddr + " generic " + trap.genericTrap
			+ " specific " + trap.specificTrap + " time " + trap.timeStamp + " " + trap.varBinds), null);
		receiver.subscribeV2((SnmpV2PDU trap) -> print("v2c trap community " + trap.community
			+ " request " + trap.requestId + " " + trap.varBinds), null);
		print("Listening for traps on port " + port);
		// Both subscriptions are made before run() is called, so no trap can arrive without a
		// handler.
		receiver.run();
	}

	private static void print(String line) {
		System.out.println(line);
		System.out.flush();
	}
}
