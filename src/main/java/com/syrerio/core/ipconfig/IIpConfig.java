package com.syrerio.core.ipconfig;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Contract for the IP configuration store. Addresses are kept inside named NATs, and each address
 * node holds key/value pairs whose keys are the *_KEY strings below.
 */
public interface IIpConfig {
	
	/**
	 * Callers and the implementation share this one constant, so they always refer to the service
	 * by the same name.
	 */
	public static final String SERVICE_NAME = "IpConfigImpl";

	/**
	 * Used to reference the global default IP address range
	 * in NAT.
	 */
	public static final String DEFAULT_NAT = "default_nat";

	public static final String WILDCARD = "ALL";

	
	// values for hashmap keys
	
	public static final String READ_COMM_NAME_KEY = "readCommName";
	/**
	 * Callers and the implementation must use exactly these strings. They are the keys of the Maps
	 * passed to addIPAddressNode and setIPDefaultsNode, and the members of the keyset Sets the
	 * find/get methods take.
	 */
	public static final String WRITE_COMM_NAME_KEY = "writeCommName";
	public static final String PORT_KEY = "port";
	public static final String RETRIES_KEY = "retries";
	public static final String TIMEOUT_KEY = "timeout";
	public static final String BACKUP_ADDRESS_KEY = "backupAddrs";

	/**
	 * Grouping and ownership keys, stored in a node alongside the SNMP settings keyed above.
	 */
	public static final String DEVICE_GROUP_KEY = "deviceSecurityGroup";
	public static final String CUSTOMER_NAME_KEY = "customerName";

	// default values
	public static final String READ_COMM_NAME_DEF = "public";
	/**
	 * Read and write community both default to "public".
	 */
	public static final String WRITE_COMM_NAME_DEF = "public";
	/**
	 * 161 is the standard SNMP agent port.
	 */
	public static final int PORT_DEF = 161;
	public static final int RETRIES_DEF = 3;
	/**
	 * 1000 ms is one second per attempt.
	 */
	public static final int TIMEOUT_DEF = 1000;		// in milliseconds
	
	// bounds of min/max values
	public static final int PORT_MIN = 1;
	/**
	 * Each default above must stay inside its bounds: port 161 lies in 1..65535, retries 3 in
	 * 0..5, and timeout 1000 in 500..5000.
	 */
	public static final int PORT_MAX = 65535;
	
	/**
	 * A retry count of zero is within bounds, so code reading RETRIES_KEY must accept 0.
	 */
	public static final int RETRIES_MIN = 0;
	public static final int RETRIES_MAX = 5;
	
	/**
	 * 500 to 5000 ms is half a second to five seconds.
	 */
	public static final int TIMEOUT_MIN = 500;		// in milliseconds
	public static final int TIMEOUT_MAX = 5000;		// in milliseconds
	
	// message types
	
	public final static int CREATE_NAT_MESSAGE = 1;
	
	/**
	 * Message types are told apart by int value alone, so the six codes 1 to 6 must stay distinct
	 * and unchanged once messages carry them.
	 */
	public final static int DELETE_NAT_MESSAGE = 2;
	
	public final static int CREATE_IP_NODE_MESSAGE = 3;
	
	public final static int DELETE_IP_NODE_MESSAGE = 4;
	
	public final static int MODIFY_IP_NODE_MESSAGE = 5;
	
	/**
	 * The only message type that names no NAT or address operation; it stands apart from the
	 * create/delete/modify node pairs.
	 */
	public final static int MODIFY_DEFAULT_MESSAGE = 6;

	// used for publisher Id
	
	public static final String PUBLISHER_ID_KEY = "publisherID";
	/**
	 * Field names of a published change message. They must match on the publishing and receiving
	 * sides.
	 */
	public static final String MESSAGE_TYPE_KEY = "messageType";
	public static final String NAT_NAME_KEY = "natName";
	public static final String IP_ADDRESS_KEY = "ipAddress";
	public static final String IS_RANGE_KEY = "isRange";
	/**
	 * Several value keys travel as one string joined by VALUE_KEYS_DELIMIT_CHAR, e.g.
	 * "port,retries,timeout". No key name may therefore contain a comma, or it would split into
	 * two.
	 */
	public static final String VALUE_KEYS_KEY = "valueKeys";
	public static final String VALUE_KEYS_DELIMIT_CHAR = ",";

	/**
	 * Adds an entry with the given value at the specified address in
	 * the specified NAT[12].
	 * 
	 * @param addr  	Address look up
	 * @param key		Key for Map
	 * @param value		Value of node if not range
	 *
	 * @throws  NATNotFoundException		NAT does not exist.
	 * @throws	InvalidIPAddressException	IP Address is not valid 
	 *										or does not exist in given
	 *										NAT.
	 * @throws IPNodeCreateFailedException	Unable to get create IP Node.
	 * @throws IPNodeModifyFailedException	Unable to modify IP Node.
	 * @throws InvalidIPNodeValueException	Node value does not exist
	 *										or is in exceptional range, 
	 *										e.g., it must be an integer 
	 *										between 1 and 100, but was 
	 *										1234 or foobar.
	 */
	public void addNodeEntry(
		String addr, String key, String value)
		throws 
			NATNotFoundException,
			InvalidIPAddressException, 
			IPNodeCreateFailedException, 
			IPNodeModifyFailedException,
			InvalidIPNodeValueException;

	/**
	 * Adds an entry with the given key-value pairs at the specified 
	 * address in the specified NAT[12].
	 * 
	 * @param natName	Name of NAT
	 * @param addr  	Address look up
	 * @param map		Map of key/value pairs
	 *
	 * @throws  NATNotFoundException		NAT does not exist.
	 * @throws	InvalidIPAddressException	IP Address is not valid 
	 *										or does not exist in given
	 *										NAT.
	 * @throws IPNodeCreateFailedException	Unable to get create IP Node.
	 * @throws IPNodeModifyFailedException	Unable to modify IP Node.
	 * @throws InvalidIPNodeValueException	Node value does not exist
	 *										or is in exceptional range, 
	 *										e.g., it must be an integer 
	 *										between 1 and 100, but was 
	 *										1234 or foobar.
	 */
	public void addIPAddressNode(
		String natName, String addr, Map map)
		throws 
			NATNotFoundException,
			InvalidIPAddressException, 
			IPNodeCreateFailedException, 
			IPNodeModifyFailedException,
			InvalidIPNodeValueException;

	/**
	 * Adds a key-value pair for the specified address in the
	 * specified NAT[12].
	 * 
	 * @param natName	Name of NAT
	 * @param addr  	IP address	in CIDR form.
	 * @param key		Key for Map for IPAddressRecord
	 * @param value		Value
	 *
	 * @throws  NATNotFoundException		NAT does not exist.
	 * @throws	InvalidIPAddressException	IP Address is not valid 
	 *										or does not exist in given
	 *										NAT.
	 * @throws IPNodeCreateFailedException	Unable to get create IP Node.
	 * @throws IPNodeModifyFailedException	Unable to modify IP Node.
	 * @throws InvalidIPNodeValueException	Node value does not exist
	 *										or is in exceptional range, 
	 *										e.g., it must be an integer 
	 *										between 1 and 100, but was 
	 *										1234 or foobar.
	 */
	public void addIPAddressNodeValue(
		String natName, String addr, String key, String value)
		throws 
			NATNotFoundException,
			InvalidIPAddressException, 
			IPNodeCreateFailedException, 
			IPNodeModifyFailedException,
			InvalidIPNodeValueException;

	/**
	 * Creates a NAT[12].
	 *
	 * @param natName	Name of NAT
	 * @exception	NATAlreadyExistsException	NAT already exists
	 * @exception	InvalidNATNameException		NAT name is not valid
	 * @exception	NATCreateFailedException	Unable to create the NAT
	 */
	public void addNAT(String natName)
		throws 
			InvalidNATNameException,
			NATAlreadyExistsException, 
			NATCreateFailedException;

	/**
	 * Takes both a group name and the group's owner, while deleteDeviceSecurityGroup takes only the
	 * group name. It declares plain Exception, so callers cannot tell failure kinds apart by type.
	 */
	public void createDeviceSecurityGroup(String groupName, String groupOwner)
		throws Exception;
	
	/**
	 * Deletes the reference to the specified comm. strings (i.e. group 
	 * name) in IP Configure Service Security (ICS) DB. Note that the
	 * comm. string in SNMP [ar]Use.dat still exists.
	 * 
	 * @param groupName	Name of the Security Group to be removed from ICS-DB
	 *
	 * @throws SecurityGroupDeleteFailedException	unable to delete security
	 *												group
	 */
	public void deleteDeviceSecurityGroup(String groupName)
		throws SecurityGroupDeleteFailedException;
	
	/**
	 * Returns a string representation of the given NAT in terms
	 * of the specified format.
	 *
	 * @param natName		Name of NAT
	 * @param format		Output format
	 * @return	String representation of the NAT
	 */
	public String dumpNAT(String natName, int format);

	/**
	 * @param addr  	Address look up
	 * @return			String representation 
	 *
	 * @throws	NATNotFoundException			The requested NAT does not exist
	 * @throws	IPAddressNotFoundException		The requested IP adress does not
	 *													exist
	 * @throws	InvalidIPAddressException		The requested IP adress is not
	 *													in a valid format
	 */
	public String dumpNode(String addr)
		throws 
			NATNotFoundException, 
			IPAddressNotFoundException,
			InvalidIPAddressException;

	/**
	 * Returns the value associated with the specified address in the
	 * specified NAT[12]. If there is no value associated with the node
	 * at the given address, this method returns 'null'.
	 * 
	 * @param addr  	Address look up
	 * @param key		Key for Map
	 * @return			The value for the given node
	 *
	 * @throws  NATNotFoundException		NAT does not exist
	 * @throws	InvalidIPAddressException	IP Address is not valid 
	 *										or does not exist in given
	 *										NAT
	 */
	public String findAddressValue(String addr, String key)
		throws NATNotFoundException, InvalidIPAddressException;
	
	/**
	 * @param natName		Name of NAT
	 * @param addr  	Address look up
	 * @param key		Key for Map
	 * @return			The value for the given key
	 *
	 * @throws  NATNotFoundException		NAT does not exist
	 * @throws	InvalidIPAddressException	IP Address is not valid 
	 *										or does not exist in given
	 *										NAT
	 */
	public String findAddressValue(String natName, String addr, String key)
		throws NATNotFoundException, InvalidIPAddressException;

	/**
	 * 
	 * Return the key-value mapping for IP Address node with the
	 * given key found in the given NAT[12].
	 * 
	 * @param natName	Name of NAT
	 * @param addr		Address look up
	 * @param keyset	<String> IP Address Management
	 *						Device Information
	 * @return			A Map with values for all search keys
	 *
	 * @throws  NATNotFoundException		NAT does not exist
	 * @throws	InvalidIPAddressException	IP Address is not valid 
	 *										or does not exist in given
	 *										NAT
	 */
	public Map findAddressValues(String natName, String addr, Set keyset)
		throws NATNotFoundException, InvalidIPAddressException;
	
	/**
	 * 
	 * A convience method to return the key-value mapping for IP
	 * Address Range node.
	 * 
	 * @param addr		Address look up
	 * @see #findAddressValues(String, String, Set)
	 */
	public Map findAddressValues(String addr, Set keyset)
		throws NATNotFoundException, InvalidIPAddressException;

	/**
	 * @param natName	Name of NAT
	 * @param addr  	IP address in CIDR Notation [w.x.y.z/#]
	 * @param keyset	<String> IP Address Management
	 *						Device Information
	 * @return			Map with IP information
	 *
	 * @throws  NATNotFoundException		NAT does not exist
	 * @throws	IPAddressNotFoundException	IP Address is in valid format but
	 *										it does not exist in given NAT
	 */
	public Map getIPAddressNode(String natName, String addr, Set keyset)
		throws NATNotFoundException, IPAddressNotFoundException;

	/**
	 * This method would return a Map of all IP Addresses that have an actual
	 * value stored in the given NAT.
	 * 
	 * @param natName	Name of NAT
	 * @param keyset	<String> IP Address Management
	 *						Device Information
	 * @return			Map with all the IP addresses and
	 *						and corresponding values
	 * @exception	NATNotFoundException	NAT does not exist
	 */
	public Map getIPAddressNodes(String natName, Set keyset)
		throws NATNotFoundException;

	/**
	 * This method will return a map of all IP Addresses that
	 * have associated range properties..e.g., this is an "IsRangeNode" and not
	 * an "IsListNode"...
	 * 
	 * @param natName	Name of NAT
	 * @param keyset	<String> IP Address Management
	 *						Device Information
	 * @return			Map with all the IP addresses and
	 *						and corresponding values
	 * @exception	NATNotFoundException	NAT does not exist
	 */
	public Map getIPAddressRangeNodes(String natName, Set keyset)
		throws NATNotFoundException;

	/**
	 * This method will return a map of default values.
	 * 
	 * @param natName	Name of NAT
	 * @param keyset	<String> IP Address Management
	 *						Device Information
	 * @return			Map with the values of the global default
	 *						node
	 *
	 * @throws  NATNotFoundException		NAT does not exist
	 */
	public Map getIPDefaultsNode(String natName, Set keyset)
		throws NATNotFoundException;

	/**
	 * @param natName	Name of NAT[12]
	 * @return			An integer[12] used to reference the given NAT 
	 *
	 * @throws	NATNotFoundException	NAT does not exist
	 */
	public int getNATID(String natName)
		throws NATNotFoundException;
	
	/**
	 * This method takes a unique NAT[12] identifier and returns
	 * the associated NAT[12] name. This method performs the inverse
	 * operation of getNATID.
	 * 
	 * @param natID		Unique ID associated with a NAT
	 * @return		String representation of the specified NAT
	 *
	 * @throws  NATNotFoundException		NAT does not exist
	 */
	public String getNATName(int natID)
		throws NATNotFoundException;
	
	/**
	 * This method lists all managed device security groups.
	 *
	 * @return	Vector with all managed device security groups
	 *
	 * @throws	SecurityGroupListFailedException		unable to list the
	 *														security groups
	 */
	public Vector listDeviceSecurityGroups()
		throws SecurityGroupListFailedException;
	
	/**
	 * @return	all active NAT[12]'s
	 */
	public ArrayList listNATs();

// -- Delete Methods ----------------------------------

	/**
	 * Remove the given IP address node and the value 
	 * assigned in the given NAT.
	 * 
	 * @param natName	Name of NAT
	 * @param addr  	IP address of node to remove
	 * @param keys		Set of keys to remove
	 *
	 * @throws  NATNotFoundException		NAT does not exist
	 * @throws	IPAddressNotFoundException	IP Address is in valid format but
	 *										it does not exist in given NAT
	 *										(Note that this class is derrived
	 *										from the class IPConfigException)
	 */
	public void removeIPAddressNode(String natName, String addr, Set keys)
		throws 
			NATNotFoundException, 
			IPAddressNotFoundException,
			IPNodeDeleteFailedException;

	/**
	 * Removes the value for the given address in the specified NAT[12].
	 * 
	 * @param addr  	Address to old address value
	 * @param key		Key to remove
	 *
	 * @throws	NATNotFoundException	NAT does not exist
	 * @throws	IPAddressNotFoundException	IP Address is in valid format but
	 *											it does not exist in given NAT
	 */
	public void removeNodeEntry(String addr, String key)
		throws 
			NATNotFoundException, 
			IPAddressNotFoundException,
			IPNodeDeleteFailedException;

	/**
	 * Removes the given NAT[12].
	 *
	 * @param natName	Name of NAT
	 * @exception	NATNotFoundException		NAT does not exist
	 */
	public void removeNAT(String natName)
		throws 
			NATNotFoundException,
			NATDeleteFailedException;

// -- Modify Methods ----------------------------------

	/**
	 * Sets the default values of the given NAT[12].
	 * 
	 * @param natName	Name of NAT
	 * @param map		Map of default values
	 *
	 * @throws  NATNotFoundException		NAT does not exist
	 * @throws  IPNodeModifyFailedException
	 * @throws  InvalidIPNodeValueException
	 */
	public void setIPDefaultsNode(
		String natName, Map map)
		throws 
			NATNotFoundException, 
			IPNodeModifyFailedException,
			InvalidIPNodeValueException;

}
