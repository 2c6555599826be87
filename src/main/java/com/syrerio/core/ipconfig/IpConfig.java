package com.syrerio.core.ipconfig;

import com.ibm.logging.ILogger;
import com.syrerio.core.component.ComponentPermission;
import com.syrerio.core.component.IMonitorableComponent;
import com.syrerio.core.component.Statistics;
import com.syrerio.core.component.Status;
import com.syrerio.core.component.TestStatus;
import com.syrerio.core.ipconfig.tms.fng_ic_msg;
import com.syrerio.core.orb.Orb;
import com.syrerio.core.orb.info.IInfoService;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.OrbsetOid;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.UnauthorizedException;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.core.service.IService;
import com.syrerio.tes.BaseFactory;
import com.syrerio.tes.Factory;
import com.syrerio.tes.FactoryFactory;
import com.syrerio.tmd.DcInstance;
import com.syrerio.tmd.TmdInitialDirCtxFactory;
import com.syrerio.tmd.TopOrgUnit;
import com.syrerio.util.DisplayableText;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.logging.LogManagerFactory;

import java.lang.ref.SoftReference;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.jms.Message;
import javax.jms.TopicPublisher;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

/**
 * The implementation of the IP based configuration service. This component allows
 * the definition and registration of IP addresses. In addition, it may be queried
 * to find the attribute values that should be used for a given IP address.
 */

public class IpConfig implements IService, IIpConfig, IMonitorableComponent {
	private static final String COPYRIGHT = "\n" + "Licensed Materials - Property of Example Corp."
												  + "\n\n"
												  + "5698-TKS"
												  + "\n\n"
												  + "Copyright Example Corp. 1999, 2001 All Rights Reserved"
												  + "\n\n"
												  + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
												  + "restricted by GSA ADP Schedule Contract with Example Corp."
												  + "\n";

	/** Class revision string */
	private static final String sClassRevision="$Revision: @(#)88 1.5 snmp/src/com/syrerio/core/ipconfig/IpConfig.java, mm_snmp, tks_2.1 01/03/01 08:36:00 $";

	/** Instruments this implementation to publish events */
	private Factory tesFactory;

	/** The event publisher */
	private TopicPublisher tesPublisher;

	/** The TES initialization status */
	private boolean tesInited;

	/** The adapter-defined name for the base orbset that stores all other NAT's */
	private static final String ALLORBS = ".allorbs";

	/** The adapter-defined prefix assigned to the name of all NAT's */
	private static final String NAT_ORBSET_PREFIX = "nat_";

	/** The key name of the parameter specifying the last NAT id generated */
	private static final String LAST_NAT_ID_KEY = "lastNatID";

	/** The number of octets in a simple or wildcard IP address */
	private static final int MAX_OCTETS = 4;

	/** The name of the root node under each NAT that stores IP address data */
	private static final String ROOTNAME = "/resources/ip/addresses";

	/** The name of the base root node that stores NAT name to identifier mappings */
	private static final String NAT_ROOTNAME = "/resources/ip/nats";

	/** The name of the root node that stores the adapter configuration parameters */
	private static final String PARAMS_ROOTNAME = "/resources/ip/params";

	/** The wildcard string used for the entire node of an IP address octet */
	private static final String WILDCARD = "ALL";

	/** The cache of orbset root nodes, keyed by NAT name */
	private Hashtable natCache = new Hashtable();

	/** The pathname of the subtree where device groups are stored */
    private static final String DEVICE_GROUP_PATHNAME = "system/services/gateway/devices/";
    
	/** The shorter context, excluding the trailing slash of the above pathname */
    private static final String DEVICE_GROUP_CONTEXT = "system/services/gateway/devices";
    
	/** The resource type of device group ACN objects */
    private static final String DEVICE_RES_TYPE = "DeviceGroup";
    
	/** The name of an attribute in a device group ACN resource that denotes its owner */
    private static final String DEVICE_OWNER_ATTR = "deviceOwnerName";
    
    /** The security context of the gateway to perform privileged actions */
	private static ISecurityContext sctxt;

	/* Message and trace loggers, set by the constructor. */
    transient ILogger logger = null;
    transient ILogger trace = null;

	/** Status used by startup/shutdown code */
	Status myStatus;
	Statistics myStats;
	private TopOrgUnit tmdContext = null;

	/**
	 * Creates the component and initializes its persistent nodes and event
	 * publishing. Initialization failures are ignored.
	 */

	public IpConfig() 
	{
		// The permission check runs before any setup, so a denied caller gets no instance.
		checkPermissions();
		logger = LogManagerFactory.getMessageLogger("orb.IpConfig");
		trace = LogManagerFactory.getTraceLogger("orb.IpConfig");
		
		// Initialize myStatus and myStats
		myStatus = new Status(0);
		myStats = new Statistics(myStatus, 0);
		
		// Initialization failures are swallowed. If an earlier step throws, event handling is
		// never set up, tesInited stays false, and every publish call becomes a no-op.
		try {
			initialize();
		} catch (Exception e) {
		}
	}

	/**
	 * Adds a set of key/value pairs to a NAT's IP address node. If the IP address node exists, it 
	 * is updated with the new entries. If the IP address node does not exist, it is created with
	 * the new entries.
	 * @param root The root node of the NAT's orbset.
	 * @param natName The name of the NAT.
	 * @param ipName The IP address of the node.
	 * @param nodeName The node name of the IP address.
	 * @param wildcard Set to true if the address is a wildcard.
	 * @param values A Map of the keys and values that should be applied to the node. 
	 * @exception IPNodeCreateFailedException If the node could not be created. 
	 * @exception IPNodeModifyFailedException If the node could not be modified. 
	 */
	private void addIPAddressNode(ExtendedPreferences root,
		String natName,
		String ipName,
		String nodeName,
		boolean wildcard,
		Map values) 
		throws
			com.syrerio.core.ipconfig.IPNodeCreateFailedException,
			com.syrerio.core.ipconfig.IPNodeModifyFailedException
	{
		// The existence check must come before node(), because node() creates the node. It decides
		// between the create and modify event and exception.
		if (root.nodeExists(nodeName))
		{
			Preferences node = root.node(nodeName);
			putKeysAndValues(node, values);
			try
			{
				node.flush();
			}
			catch (java.io.IOException ex)
			{
				throw new IPNodeModifyFailedException(natName, ipName, ex);
			}
			// The event is published only after a successful flush. A failed flush throws, and no
			// event goes out.
			publishIPNodeModifyEvent(natName, ipName, wildcard, values.keySet());
		}
		else
		{
			Preferences node = root.node(nodeName);
			putKeysAndValues(node, values);
			try
			{
				node.flush();
			}
			catch (java.io.IOException ex)
			{
				throw new IPNodeCreateFailedException(natName, ipName, ex);
			}
			publishIPNodeCreateEvent(natName, ipName, wildcard, values.keySet());
		}
	}

	// javadoc will be inherited
	public void addIPAddressNode(String natName, String address, Map values)
		throws
			com.syrerio.core.ipconfig.NATNotFoundException,
			com.syrerio.core.ipconfig.InvalidIPAddressException,
			com.syrerio.core.ipconfig.IPNodeCreateFailedException,
			com.syrerio.core.ipconfig.IPNodeModifyFailedException, 
			com.syrerio.core.ipconfig.InvalidIPNodeValueException
	{
		// Values are validated before the address, and nothing is written until both pass.
		validateValues(values);
		// A dash anywhere or a trailing "*" sends the address through wildcard validation and
		// translation.
		boolean wildcardFlag = isWildcard(address);
		String nodeName;
		if (wildcardFlag)
		{
			validateIPWildcard(address);
			nodeName = translateIPWildcard(address);
		}
		else
		{
			validateIPAddress(address);
			nodeName = translateIPAddress(address);
		}
		ExtendedPreferences root = getAddressRootNode(natName);
		addIPAddressNode(root, natName, address, nodeName, wildcardFlag, values);
	}

	/**
	 * Adds a key/value entry to a NAT's IP address node. If the IP address node exists,
	 * it is updated with the new entry. If the IP address node does not exist, it
	 * is created with the new entry.
	 * @param root The root node of the NAT's orbset.
	 * @param natName The name of the NAT.
	 * @param ipName The IP address of the node.
	 * @param nodeName The node name of the IP address.
	 * @param wildcard Set to true if the address is a wildcard.
	 * @param key The name of the entry.
	 * @param value The value of the entry.
	 * @exception IPNodeCreateFailedException If the node could not be created. 
	 * @exception IPNodeModifyFailedException If the node could not be modified. 
	 */
	private void addIPAddressNodeValue(ExtendedPreferences root,
		String natName,
		String ipName,
		String nodeName,
		boolean wildcard,
		String key,
		String value) 
		throws
			com.syrerio.core.ipconfig.IPNodeCreateFailedException,
			com.syrerio.core.ipconfig.IPNodeModifyFailedException
	{
		if (root.nodeExists(nodeName))
		{
			Preferences node = root.node(nodeName);
			node.put(key, value);
			try
			{
				node.flush();
			}
			catch (java.io.IOException ex)
			{
				throw new IPNodeModifyFailedException(natName, ipName, ex);
			}
			Set keys = new HashSet();
			keys.add(key);
			publishIPNodeModifyEvent(natName, ipName, wildcard, keys);
		}
		else
		{
			Preferences node = root.node(nodeName);
			node.put(key, value);
			try
			{
				node.flush();
			}
			catch (java.io.IOException ex)
			{
				throw new IPNodeCreateFailedException(natName, ipName, ex);
			}
			Set keys = new HashSet();
			keys.add(key);
			publishIPNodeCreateEvent(natName, ipName, wildcard, keys);
		}
	}

	// javadoc will be inherited
	public void addIPAddressNodeValue(String natName, String address, String key, String value)
		throws
			com.syrerio.core.ipconfig.NATNotFoundException,
			com.syrerio.core.ipconfig.InvalidIPAddressException,
			com.syrerio.core.ipconfig.IPNodeCreateFailedException,
			com.syrerio.core.ipconfig.IPNodeModifyFailedException,
			com.syrerio.core.ipconfig.InvalidIPNodeValueException
	{
		validateKeyAndValue(key, value);
		boolean wildcardFlag = isWildcard(address);
		String nodeName;
		if (wildcardFlag)
		{
			validateIPWildcard(address);
			nodeName = translateIPWildcard(address);
		}
		else
		{
			validateIPAddress(address);
			nodeName = translateIPAddress(address);
		}
		ExtendedPreferences root = getAddressRootNode(natName);
		addIPAddressNodeValue(root, natName, address, nodeName, wildcardFlag, key, value);
	}

	// javadoc will be inherited
	public void addNAT(String natName) throws InvalidNATNameException, NATAlreadyExistsException, NATCreateFailedException
	{
		validateNATName(natName);
		ExtendedPreferences root = getNATRootNode();
		if (root.get(natName, null) == null)
		{
			// The ID is taken before the orbset exists; the name-to-ID mapping below is written
			// only after orbset creation succeeds.
			int natID = getNextNATID(natName);
			try
			{
				IInfoService info = InfoService.getInfoService();
				OrbsetOid oid = InfoService.allocOrbsetId(Orb.getNamespaceOid());
				Properties attributes = new Properties();
				attributes.setProperty("Description", new StringBuffer("Orbset for NAT ").append(natName).toString());
				// NAT orbsets carry the "nat_" prefix, so NAT "lab" is stored as orbset "nat_lab".
				info.createOrbset(oid, translateNATName(natName), attributes);
				// Flushing ROOTNAME creates the address root node, so getAddressRootNode works on
				// the new NAT immediately.
				ExtendedPreferences node = ExtendedPreferences.forName(oid, ROOTNAME);
				node.flush();
			}
			catch (java.io.IOException ex)
			{
				throw new NATCreateFailedException(natName, ex);
			}
			catch (InfoException ex)
			{
				throw new NATCreateFailedException(natName, ex);
			}
			// The mapping entry is what makes the NAT visible to getNATID, getNATName, listNATs
			// and removeNAT. If orbset creation throws, the name stays free for a retry.
			root.putInt(natName, natID);
			try
			{
				root.flush();
			}
			catch (java.io.IOException ex)
			{
				throw new NATCreateFailedException(natName, ex);
			}
			publishNATCreateEvent(natName);
		}
		else
		{
			throw new NATAlreadyExistsException(natName);
		}
	}

	/**
	 * Defines or overrides an entry key at the specified node.
	 * @param address The IP address of the node, optionally followed by a colon
	 * and a NAT name or NAT ID. Can be in simple (dotted-decimal), range, or wildcard form.
	 * @param key The name of the entry.
	 * @param value The value of the entry.
	 * @exception InvalidIPAddressException An invalid IP dotted-decimal or range was 
	 * specified.
	 * @exception IPNodeCreateFailedException The node could not be created because
	 * an underlying exception has occured.
	 * @exception IPNodeModifyFailedException The node could not be modified because
	 * an underlying exception has occured.
	 */
	public void addNodeEntry(String address, String key, String value) 
		throws NATNotFoundException,
			InvalidIPAddressException,
			IPNodeCreateFailedException,
			IPNodeModifyFailedException, 
			InvalidIPNodeValueException {
		// The address may carry a NAT suffix: "9.1.*:lab" writes "9.1.*" in NAT "lab". Without a
		// colon the default NAT is used.
		addIPAddressNodeValue(parseNAT(address), parseAddr(address), key, value);
	}

	public TestStatus basicTest() {
		return new TestStatus(0);
	}

	private void checkPermissions() {
        AccessController.checkPermission(new ComponentPermission(getName()));
	}
    
	/**
	 * Clears any cached root node for the specified NAT name. The next time leaf
	 * nodes of the NAT are manipulated, they will be constructed anew.
	 * @param natName The name of the NAT.
	 */
	private void clearNatCache(String natName) {
		natCache.remove(natName);
	}

	/**
	 * Converts a key Set to a comma-delimited list of the names.
	 * @param keys The set of keys.
	 * @return A string containing a comma-delimited list of the names.
	 */
	private String convertKeySetToString(Set keys) {
		StringBuffer buff = new StringBuffer();
		// Order follows the set's iterator, which is unspecified for a HashSet, so {port, retries}
		// may give "port,retries" or "retries,port". An empty set gives "".
		for (Iterator it = keys.iterator(); it.hasNext(); ) {
			String key = (String)it.next();
			buff.append(key);
			if (it.hasNext()) buff.append(VALUE_KEYS_DELIMIT_CHAR);
		}
		return buff.toString();
	}

	/**
	 * Creates an ACN security group in the STS repository which holds a set
	 * of resources that represent the various IP system tracking groups.
	 *
	 * @param groupName      The identity of the device group to create.  The
	 * same device group (within the system directory) may be created only once.
	 * @param groupOwner     The logical owner of the device group, stored as
	 * its owner attribute.
	 *
	 * @exception Exception  The specified Security Group could not be created.
	 *
	 */
	public void createDeviceSecurityGroup(String groupName, String groupOwner)
		throws Exception {
		ISecurityContext saved_sctxt = null, priv_sctxt = null;

		// Both the group name and the owner must be non-empty.
		if (groupName == null || groupName.length() == 0 || 
			groupOwner == null || groupOwner.length() == 0) {
			throw new SecurityGroupCreateFailedException(new IllegalArgumentException());
		}

		// For example, the group "lab" maps to "system/services/gateway/devices/lab".
		String thisDevGrp = new StringBuffer(DEVICE_GROUP_PATHNAME).append(groupName).toString();

		try {

				// The caller's context is saved here and restored in the finally block on every
				// path.
				saved_sctxt = SecurityContextUtils.getCurrentSecurityContext();
				priv_sctxt = getPrivilegedSecCtxt();
				// The existence probe runs as the gateway principal.
				SecurityContextUtils.setCurrentSecurityContext(priv_sctxt);

				/* Test to see if this group exists before proceeding */

				SecurityServiceManager.getResAttributes( 1, thisDevGrp );
				// A normal return from the probe means the group already exists.
				throw new SecurityGroupAlreadyExistsException(groupName, thisDevGrp);

		} catch (UnauthorizedException e) {
				try {

					BasicAttributes resAttrs = new BasicAttributes();
					resAttrs.put(new BasicAttribute(DEVICE_OWNER_ATTR,groupOwner));
					// The resource is added under the caller's saved context, not the gateway's.
					SecurityContextUtils.setCurrentSecurityContext(saved_sctxt);
					SecurityServiceManager.addResource(thisDevGrp,
						DEVICE_RES_TYPE, resAttrs,
						true);

				} catch (Exception e3) {
					throw new SecurityGroupCreateFailedException(thisDevGrp, e3);
				}
		} catch (Exception e2) {
			throw new SecurityGroupCreateFailedException(thisDevGrp, e2);
		}
		finally {
			SecurityContextUtils.setCurrentSecurityContext(saved_sctxt);
		}

	}

	/**
	 * Deletes a security group in the directory that was created for this device.
	 * Nothing is done if the group cannot be found.
	 *
	 * @param groupName   The name of the Device Group to delete.
	 *
	 * @exception SecurityGroupDeleteFailedException  The specified Security Group could not be deleted.
	 *
	 */
	public void deleteDeviceSecurityGroup(String groupName)
		throws SecurityGroupDeleteFailedException {
		ISecurityContext saved_sctxt = null, priv_sctxt = null;

		if (groupName == null || groupName.length() == 0) {
			throw new SecurityGroupDeleteFailedException(new IllegalArgumentException());
		}

		String thisDevGrp = new StringBuffer(DEVICE_GROUP_PATHNAME).append(groupName).toString();

		try {

				saved_sctxt = SecurityContextUtils.getCurrentSecurityContext();
				priv_sctxt = getPrivilegedSecCtxt();
				SecurityContextUtils.setCurrentSecurityContext(priv_sctxt);

				/* Test to see if this group exists before proceeding */

				SecurityServiceManager.getResAttributes( 1, thisDevGrp );

		} catch (UnauthorizedException e) {
				// Treated as an absent group, so deletion quietly does nothing.
				return;
		} catch (Exception e2) {
				throw new SecurityGroupDeleteFailedException(thisDevGrp, e2);
		}
		finally {
			SecurityContextUtils.setCurrentSecurityContext(saved_sctxt);
		}

		try {

			// By now the finally block has restored the caller's context, so removal runs as the
			// caller.
			SecurityServiceManager.removeResource(1, thisDevGrp);

		} catch (Exception e) {
			throw new SecurityGroupDeleteFailedException(thisDevGrp, e);
		}
	}

	/**
	 * Dumps the internal table of the IP addresses under the default NAT with
	 * the specified data level to standard output. The brief level lists only
	 * the node names; the verbose level (1) also lists the entries of each node.
     *
     * @param level The desired detail of the dump.
     */
    public void dumpData(int level) {
    	String s = dumpDataToString(DEFAULT_NAT, level);
    	System.out.println(s);
	}
    
    // javadoc will be inherited
    public void dumpData(String resource, int level) {
    	String s = dumpDataToString(resource, level);
    	System.out.println(s);
    }

    /**
     * Dumps the internal table of the default NAT as a string with the specified
     * data level. The brief level lists only the node names; the verbose level (1)
     * also lists the entries of each node.
     */
    public String dumpDataToString(int level) {
    	return dumpDataToString(DEFAULT_NAT, level);
    }
    
    /**
     * Dumps the internal table of a NAT as a string with the specified data level.
     * The brief level lists only the node names; the verbose level (1) also lists
     * the entries of each node.
     */
    public String dumpDataToString(String resource, int level) {
    	StringBuffer s = new StringBuffer();
    	// Any exception ends the dump early, and whatever was already written is returned.
    	try {
			ExtendedPreferences begin = getAddressRootNode(resource);
			dumpNode(begin, s, level, 0);
    	} catch (Exception ex) { 
    		// too bad, finish as best we can.
    	}
    	return s.toString();
    }

	// javadoc will be inherited
	public String dumpNAT(String resource, int level) {
		return dumpDataToString(resource, level);
	}

	/**
	 * Dumps the part of the internal table rooted at the specified node.
     *
     * @param p The root node of the dump.
     * @param dataLevel The detail of the dump.
	 */
	private void dumpNode(Preferences p, StringBuffer s, 
		int dataLevel, int indentLevel) {
		// Level 1 is verbose; any other value gives the brief listing.
		if (dataLevel == 1) { // verbose
			for (int j=0; j<indentLevel; j++) s.append("  ");
			s.append(p.fullName());
			s.append("\n");
			String[] keys = p.keys();
			if (keys.length > 0) {
				for (int j=0; j<indentLevel; j++) s.append("  ");
				for (int k=0; k<keys.length; k++) {
					s.append(keys[k]);
					s.append("=");
					s.append(p.get(keys[k], "NONE"));
					if (k != keys.length-1) s.append(", ");
				}
				s.append("\n");
			}
		} else {
			for (int j=0; j<indentLevel; j++) s.append("  ");
			s.append(p.fullName());
			s.append("\n");
		}
		Preferences[] kids = p.children();
		for (int i=0; i<kids.length; i++) {
			// Recursion depth doubles as the indent level, two spaces per level.
			dumpNode(kids[i], s, dataLevel, indentLevel+1);
		}
	}

	/**
	 * Retrieves all entries defined at the specified node.
	 * @param address The IP address of the node. Can be in simple (dotted-decimal),
	 * range, or wildcard form.
	 * @exception NATNotFoundException The NAT does not exist.
	 * @exception IPAddressNotFoundException The IP address node does not exist. 
	 * Also thrown if an underlying InvalidIPAddressException is thrown.
	 */
	public String dumpNode(String address)
		throws 
			com.syrerio.core.ipconfig.NATNotFoundException, 
			com.syrerio.core.ipconfig.IPAddressNotFoundException,
			com.syrerio.core.ipconfig.InvalidIPAddressException {
		return dumpNode(parseNAT(address), parseAddr(address));
	}

	/**
	 * Retrieves all entries defined at the specified node in a string.
	 * @param natName The NAT name.
	 * @param address The IP address of the node. Can be in simple (dotted-decimal),
	 * range, or wildcard form.
	 * @exception NATNotFoundException The NAT does not exist.
	 * @exception IPAddressNotFoundException The IP address node does not exist. 
	 * Also thrown if an underlying InvalidIPAddressException is thrown.
	 */
	private String dumpNode(String natName, String address)
		throws com.syrerio.core.ipconfig.NATNotFoundException,
			com.syrerio.core.ipconfig.IPAddressNotFoundException,
			com.syrerio.core.ipconfig.InvalidIPAddressException {
		StringBuffer buf = new StringBuffer("");
		boolean wildcardFlag;
		String nodeName;
		try
		{
			wildcardFlag = isWildcard(address);
			if (wildcardFlag)
			{
				validateIPWildcard(address);
				nodeName = translateIPWildcard(address);
			}
			else
			{
				validateIPAddress(address);
				nodeName = translateIPAddress(address);
			}
		}
		catch (InvalidIPAddressException ex)
		{
			// An invalid address is reported as not found, with the parse failure attached as the
			// cause.
			throw new IPAddressNotFoundException(natName, address, ex);
		}
		ExtendedPreferences root = getAddressRootNode(natName);
		if (root.nodeExists(nodeName))
		{
			Preferences node = root.node(nodeName);
			String[] keys = node.keys();
			for (int k = 0; k < keys.length; k++)
			{
				buf.append(keys[k]);
				buf.append("=");
				buf.append(node.get(keys[k], "NONE"));
				buf.append("\n");
			}
			return buf.toString();
		}
		else
		{
			throw new IPAddressNotFoundException(natName, address, null);
		}
	}

	/**
	 * Gets a value of the specified IP address key. If an exact matching entry does
	 * not exist, then method attempts to assign the most appropriate value by traversing 
	 * up the tree until the root is reached. If the root node of the tree does not define 
	 * the entry, then the method returns null to indicate that the entry does not have a 
	 * default value.
	 * @param address The IP address of the node. Must be in simple (dotted-decimal) form.
	 * @param key The name of the entry to retrieve.
	 * @return The value of the entry or null.
	 * @exception InvalidIPAddressException An invalid IP dotted-decimal address was 
	 * specified.
	 */
	public String findAddressValue(String address, String key) 
		throws NATNotFoundException, InvalidIPAddressException {
		return findAddressValue(parseNAT(address), parseAddr(address), key);
	}

	// javadoc will be inherited
	public String findAddressValue(String natName, String address, String key) 
		throws com.syrerio.core.ipconfig.NATNotFoundException,
			com.syrerio.core.ipconfig.InvalidIPAddressException {
		// Only dotted-decimal input is accepted here. findKeyValue parses each octet as an int, so
		// a range or "*" must not get this far.
		validateIPAddress(address);
		// Reads go through the soft cache. Writers call getAddressRootNode directly and do a fresh
		// orbset lookup each time.
		ExtendedPreferences root = getAddressRootNodefromCache(natName);
		return findKeyValue(root, address, key);
	}

	// javadoc will be inherited
	public Map findAddressValues(String natName, String address, Set keys)
		throws com.syrerio.core.ipconfig.NATNotFoundException,
			com.syrerio.core.ipconfig.InvalidIPAddressException {
		validateIPAddress(address);
		ExtendedPreferences root = getAddressRootNodefromCache(natName);
		HashMap map = new HashMap();
		String value;
		for (Iterator it = keys.iterator(); it.hasNext(); ) {
			String key = (String)it.next();
			value = findKeyValue(root, address, key);
			// Keys with no value anywhere up the tree are left out of the map.
			if (value != null) map.put(key, value);
		}
		return map;
	}

	/**
	 * Gets the values of the specified IP address keys. If an exact matching entry does
	 * not exist, then method attempts to assign the most appropriate value by traversing 
	 * up the tree until the root is reached. Keys without any value are left out.
	 * @param address The IP address of the node. Must be in simple (dotted-decimal) form.
	 * @param keys The names of the entries to retrieve.
	 * @return A Map of the entries found.
	 */
	public Map findAddressValues(String address, Set keys) 
		throws NATNotFoundException,
			InvalidIPAddressException {
		return findAddressValues(parseNAT(address), parseAddr(address), keys);
	}

	/**
	 * Finds the value for the specified entry starting at the given parent.
	 * @param parent The starting node.
	 * @param address The current address fragment. For example, if the address
	 * is 9.9.9.9, then a fragment value of 9.9.9 would indicate to search the
	 * 9 node in the subtree rooted at parent.
	 * @param key The key of the desired entry.
	 * @return The entry's value or null.
	 */
	private String findKeyValue(Preferences parent, String address, String key) {
		String value = null;
		String octet;
		
		// Locate the octet value, removing all other IP suffix values.
		int dotIndex = address.indexOf(".");
		// With no dot left, this is the fourth octet, and the key is read at this node instead of
		// recursing.
		if (dotIndex < 0) { // last node
			octet = address;
		} else { // skip to next node
			octet = address.substring(0, dotIndex);
		}
		
		// Does this address exist as a node under the parent?
		if (parent.nodeExists(octet)) {
			Preferences node = parent.node(octet);
			if (dotIndex < 0) { // last node
				value = node.get(key, null);
			} else { // skip to next node
				value = findKeyValue(node, address.substring(dotIndex+1), key);
			}
		}
		
		// No exact match, look at a range or the wildcard.
		if (value == null) {
			Preferences[] children = parent.children();
			if (children != null) {
				for (int i=0; i<children.length; i++) {
					Preferences child = children[i];
					String nodeName = child.name();
					int dashIndex = nodeName.indexOf('-');
					if (dashIndex >= 0) { // check range
						// Find out if this octet falls within the range
						String lowStr = nodeName.substring(0, dashIndex);
						String hiStr = nodeName.substring(dashIndex+1);
						int low = Integer.parseInt(lowStr);
						int hi = Integer.parseInt(hiStr);
						// The octet is numeric because every caller validates the address as
						// dotted-decimal first. Range node names are numeric on both sides because
						// they only come from validateIPWildcard.
						int num = Integer.parseInt(octet);
						// A range that covers the octet but lacks the key does not end the search.
						// The next covering range, then ALL, is tried. When ranges overlap, the
						// first one returned by children() that holds the key wins.
						if (num >= low && num <= hi) {
							value = child.get(key, null);
							if (value != null) break;
						}
					}
				}
				if (value == null && parent.nodeExists(WILDCARD)) {
					Preferences node = parent.node(WILDCARD); // check wildcard
					value = node.get(key, null);
				}
			}
		}
		if (value == null && parent.fullName().equals(ROOTNAME)) {
			value = parent.get(key, null);
		}
		return value;
	}

	/** 
	 * The component implementation will do all possible resource 
	 * releases that will not hamper the restart.
	 */
	public void forcedShutdown() {
		shutdown();
	}
	
	public TestStatus fullTest() {
		return new TestStatus(2);
	}
	
	/**
	 * Returns the root node of a NAT. The root refers to the first of the orbset's segments
	 * that is accessible by IP addresses. This is not necessarily the root directory since 
	 * that segment contains other segments used for adapter configuration (such as the NAT 
	 * ID).
	 * @param natName The name of the NAT that contains the node.
	 * @exception NATNotFoundException The NAT does not exist. 
	 */
	private ExtendedPreferences getAddressRootNode(String natName)
		throws com.syrerio.core.ipconfig.NATNotFoundException {
		try
		{
			IInfoService info = InfoService.getInfoService();
			// default_nat is looked up without the "nat_" prefix, matching initDefaultNATOrbSet.
			// Every other name goes through translateNATName.
			if (natName.equals(DEFAULT_NAT))
			{
				OrbsetOid oid = info.getOrbsetByName(DEFAULT_NAT, Orb.getNamespaceOid());
				if (oid == null) throw new NATNotFoundException(natName, (Exception)null);
				return ExtendedPreferences.forName(oid, ROOTNAME);
			}
			else
			{
				OrbsetOid oid = info.getOrbsetByName(translateNATName(natName), Orb.getNamespaceOid());
				if (oid == null) throw new NATNotFoundException(natName, (Exception)null);
				return ExtendedPreferences.forName(oid, ROOTNAME);
			}
		}
		catch (InfoException ex)
		{
			throw new NATNotFoundException(natName, ex);
		}
		catch (IllegalArgumentException ex)
		{
			throw new NATNotFoundException(natName, ex);
		}
	}

	/**
	 * Returns the root node of a NAT using its cached reference. The root refers 
	 * to the first of the orbset's segments that is accessible by IP addresses. 
	 * This is not necessarily the root directory since that segment contains 
	 * other segments used for adapter configuration (such as the NAT ID).
	 * @param natName The name of the NAT that contains the node.
	 * @exception NATNotFoundException The NAT does not exist. 
	 */
	private ExtendedPreferences getAddressRootNodefromCache(String natName)
		throws com.syrerio.core.ipconfig.NATNotFoundException {
		ExtendedPreferences root = null;
		// The root is held through a SoftReference. The collector may drop it under memory
		// pressure, and a cleared entry is simply looked up again below.
		SoftReference ref = (SoftReference)natCache.get(natName);
		if (ref != null) root = (ExtendedPreferences)ref.get();
		if (root == null) {
			root = getAddressRootNode(natName);
			natCache.put(natName, new SoftReference(root));
		}
		return root;
	}

	// javadoc will be inherited
	public DisplayableText getDescription() {
		return new DisplayableText(
		"com.syrerio.core.ipconfig.IpConfigResources",
		"COMPONENT_NAME", "IP based Configuration");
	}

	public Statistics getDetailedStats() {
		return myStats;
	}
	
	/**
	 * Gets values at the specified IP node for a set of keys.
	 * @param natName The NAT name.
	 * @param address The IP address of the node. Can be in simple (dotted-decimal),
	 * range, or wildcard form.
	 * @param keys A set of keys to retrieve.
	 * @return A Map mapping key names to their values.
	 * @exception NATNotFoundException The NAT does not exist. 
	 * @exception IPAddressNotFoundException The IP address node does not exist.
	 */
	public Map getIPAddressNode(String natName, String address, Set keys)
		throws com.syrerio.core.ipconfig.NATNotFoundException,
			com.syrerio.core.ipconfig.IPAddressNotFoundException {
		boolean wildcardFlag;
		String nodeName;
		try
		{
			wildcardFlag = isWildcard(address);
			if (wildcardFlag)
			{
				validateIPWildcard(address);
				nodeName = translateIPWildcard(address);
			}
			else
			{
				validateIPAddress(address);
				nodeName = translateIPAddress(address);
			}
		}
		catch (InvalidIPAddressException ex)
		{
			throw new IPAddressNotFoundException(natName, address, ex);
		}
		ExtendedPreferences root = getAddressRootNode(natName);
		if (root.nodeExists(nodeName))
		{
			Preferences node = root.node(nodeName);
			Map values = getKeysAndValues(node, keys);
			// A node that exists but holds none of the requested keys is reported as not found.
			if (values.isEmpty())
			{
				throw new IPAddressNotFoundException(natName, address, null);
			}
			else
			{
				return values;
			}
		}
		else
		{
			throw new IPAddressNotFoundException(natName, address, null);
		}
	}

	/**
	 * Returns all simple IP address leaf nodes with a key/value entry in a NAT.
	 * A simple node is a dotted-decimal address.
	 * @param natName The name of the NAT.
	 * @param keys The set of keys to include in the search.
	 * @return A Map of node names and their keys/values.
	 * @exception NATNotFoundException The NAT does not exist.
	 */
	public Map getIPAddressNodes(String natName, Set keys) 
		throws NATNotFoundException {
		HashMap map = new HashMap();
		ExtendedPreferences root = getAddressRootNode(natName);
		searchForIPAddresses(root, map, "", 0, keys);
		return map;
	}

	/**
	 * Returns all wildcard leaf nodes with a key/value entry in a NAT.
	 * @param natName The name of the NAT.
	 * @param keys The set of keys to include in the search.
	 * @return A Map of node names and their keys/values.
	 * @exception NATNotFoundException The NAT does not exist.
	 */
	public Map getIPAddressRangeNodes(String natName, Set keys) 
		throws NATNotFoundException {
		HashMap map = new HashMap();
		ExtendedPreferences root = getAddressRootNode(natName);
		searchForIPWildcards(root, map, "", 0, keys);
		return map;
	}

	/**
	 * Gets values at the default node for a set of keys.
	 * @param natName The NAT name.
	 * @param keys A set of keys to retrieve.
	 * @return A Map mapping key names to their values.
	 * @exception NATNotFoundException The NAT does not exist.
	 */
	public Map getIPDefaultsNode(String natName, Set keys)
		throws NATNotFoundException {
		ExtendedPreferences root = getAddressRootNode(natName);
		// The root's own entries are the same NAT-wide defaults that findKeyValue falls back on.
		return getKeysAndValues(root, keys);
	}

	/** 
	 * Gets an initial context to the system directory root in the TMD.
	 *
	 * @return The initial context that was obtained.
	 *
	 * @exception NamingException  The context could not be obtained.
	 */
	private TopOrgUnit getInitialContext() throws NamingException {
		// The directory context is created on first use and reused by this instance afterwards.
		if(tmdContext == null) {
			/*
			 *	Use env to indicate the kind of directory factory to use when
			 *	talking to the TM Directory and the TMD initial context factory
			 */
			Hashtable env = new Hashtable();
			env.put("com.syrerio.tmd.DirFactory",
															"com.syrerio.tmd.SecurityDirFactory");
			env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY,
															"com.syrerio.tmd.TmdInitialDirCtxFactory");

			tmdContext = (TopOrgUnit) new TmdInitialDirCtxFactory().getInitialContext(env);

		}
		return tmdContext;
	}

	/**
	 * Gets the values of the given keys at a Prefs node.
	 * @param node The Prefs node.
	 * @param keys The set of keys to look up.
	 * @return A Map of the keys that have a value, with their values.
	 */
	private Map getKeysAndValues(Preferences node, Set keys) {
		HashMap map = new HashMap();
		String value;
		for (Iterator it = keys.iterator(); it.hasNext(); ) {
			String key = (String)it.next();
			value = node.get(key, null);
			if (value != null) map.put(key, value);
		}
		return map;
	}

	// javadoc will be inherited
	public int getNATID(String natName)
		throws com.syrerio.core.ipconfig.NATNotFoundException {
		ExtendedPreferences root = getNATRootNode();
		String value = root.get(natName, null);
		if (value != null)
		{
			return Integer.parseInt(value);
		}
		else
		{
			throw new NATNotFoundException(natName, (Exception)null);
		}
	}
	
	// javadoc will be inherited
	public String getNATName(int natID)
		throws com.syrerio.core.ipconfig.NATNotFoundException {
		ExtendedPreferences root = getNATRootNode();
		String[] keys = root.keys();
		for (int i = 0; i < keys.length; i++)
		{
			// Stored IDs are compared as ints. Parsing in parseNAT never passes 0 here.
			int value = root.getInt(keys[i], 0);
			if (value == natID) return keys[i];
		}
		throw new NATNotFoundException(natID, (Exception)null);
	}

	/**
	 * Returns the root node of the NAT name to identifier mapping.
	 * @return The root node.
	 */
	private ExtendedPreferences getNATRootNode() {
		// The NAT name-to-ID mapping lives in the shared .allorbs orbset, not in any NAT's own
		// orbset.
		return ExtendedPreferences.forName(ALLORBS, NAT_ROOTNAME);
	}

	public String getName() {
	 	return SERVICE_NAME;	
	}

	/**
	 * Generates a sequential NAT identifier for storage in an orbset.
	 * @param natName The name of the NAT to which the identifer is to be assigned.
	 * @return The NAT identifier.
	 * @exception NATCreateFailedException If the NAT identifier could not be saved
	 * to persistent store.
	 */
	private int getNextNATID(String natName)
		throws com.syrerio.core.ipconfig.NATCreateFailedException {
		ExtendedPreferences root = getParamsRootNode();
		// A stored 0 means no NAT has been created yet. IDs therefore start at 1, so 0 is never a
		// real ID, and parseNAT uses 0 to mean the default NAT.
		int lastNATID = root.getInt(LAST_NAT_ID_KEY, 0);
		int nextNATID;
		if (lastNATID == 0)
		{ // first NAT created
			nextNATID = 1;
		}
		else if (lastNATID >= Integer.MAX_VALUE)
		{ // largest identifier reached, so wrap around
			nextNATID = 1;
		}
		else
		{ // add another
			nextNATID = lastNATID + 1;
		}
		// The counter is persisted before the orbset is created. A later failure in addNAT still
		// uses up this ID.
		root.putInt(LAST_NAT_ID_KEY, nextNATID);
		try
		{
			root.flush();
		}
		catch (java.io.IOException ex)
		{
			throw new NATCreateFailedException(natName, ex);
		}
		return nextNATID;
	}

	/**
	 * Returns the root node of the IP configuration adapter parameters.
	 * @return The root node.
	 */
	private ExtendedPreferences getParamsRootNode() {
		return ExtendedPreferences.forName(ALLORBS, PARAMS_ROOTNAME);
	}

	/**
	 * Logs in as the gateway principal and caches the resulting security
	 * context, which is needed in order to manage STS accounts.
	 *
	 * @return  An ISecurityContext object representing the gateway's identity
	 * as returned by STS.
	 */
	private ISecurityContext getPrivilegedSecCtxt() 
		throws Exception {
		// The context is static, so one gateway login is shared by all instances.
		if( sctxt != null ) {
			return sctxt;
		}
		try {
			String princ = "system/services/principals/gateway/Gateway";
			AuthenticationContext actxt = new AuthenticationContext();
			AccessController.doPrivileged(new AcnInitializeAction(actxt, princ));
			actxt.login();
			sctxt = actxt.getSecurityContext();
		}  catch (Exception e) {
			if (e instanceof PrivilegedActionException) {
				PrivilegedActionException pae = (PrivilegedActionException) e;
				// The PrivilegedActionException is unwrapped, so callers see the login failure
				// itself.
				e = pae.getException();
			}
			throw e;
		}
		return sctxt;
	}

	public Statistics getStats() {
		return(myStats);
	}

	public Status getStatus() {
		return(myStatus);
	}
	
	public String getVersion() {
		return IpConfigImpl_Version.getFullVersion();
	}

	/**
	 * Ensures the existence of the default NAT orbset.
	 * @exception Exception The default NAT orbset could not be created.
	 */
	private void initDefaultNATOrbSet() throws Exception {
		IInfoService info = InfoService.getInfoService();
		OrbsetOid oid = info.getOrbsetByName(DEFAULT_NAT, Orb.getNamespaceOid());
		// The orbset and its address root are created only when default_nat is missing, so
		// restarts keep existing data.
		if (oid == null) {
			oid = InfoService.allocOrbsetId(Orb.getNamespaceOid());
			Properties attributes = new Properties();
			attributes.setProperty("Description", "Orbset for default NAT");
			info.createOrbset(oid, DEFAULT_NAT, attributes);
			ExtendedPreferences node = ExtendedPreferences.forName(oid, ROOTNAME);
			node.flush();
		}
	}

	/**
	 * Instruments the implementation to publish events.
	 * @exception Exception The events could not be instrumented.
	 */
	private void initEventHandling() throws Exception {
		try {
			tesFactory = FactoryFactory.createFactory(
				3,
				null);
			((BaseFactory) tesFactory).setComponentName(SERVICE_NAME);
			Message template = ((BaseFactory) tesFactory).createMessage(
				null);
			template.setStringProperty(PUBLISHER_ID_KEY, SERVICE_NAME);
			// The message class name is used as the publisher topic.
			tesPublisher =
				tesFactory.createPublisher(
					IpConfigMessage.class.getName(),
					template);
			// Set only after the publisher exists. The publish methods check this flag before
			// using tesPublisher.
			tesInited = true;
		}
		catch (Exception ex) {
			tesInited = false;
			throw ex;
		}
	}

	/**
	 * Initializes the component if it is being started for the first time.
	 * @exception Exception The component could not be properly initialized.
	 */
	private void initialize() throws Exception {
		// The default NAT orbset is ensured first, and event handling runs last.
		initDefaultNATOrbSet();
		ExtendedPreferences node = getNATRootNode();
		// Flushing creates the NAT mapping and parameter nodes that later reads expect.
		node.flush();
		node = getParamsRootNode();
		node.flush();
		initEventHandling();
	}

	/**
	 * Checks if an address is in a wildcard form.
	 * @param address The address to check.
	 * @return True if the address is a wildcard.
	 */
	private boolean isWildcard(String address)
	{
		// Check for IP address range (e.g., 9.1-3.1.1).
		if (address.indexOf('-') >= 0) return true;
		
		// Check for wildcard (e.g., 9.1.*)
		if (address.endsWith("*")) return true;
		
		return false;
	}

	/**
	 * Checks if a node name is in a wildcard form.
	 * @param nodeName The node name to check.
	 * @return True if the node name is a wildcard.
	 */
	private boolean isWildcardNode(String nodeName)
	{
		// Check for IP address range (e.g., 1-3).
		if (nodeName.indexOf('-') >= 0) return true;
		
		// Check for the wildcard node (ALL)
		if (nodeName.equals(WILDCARD)) return true;
		
		return false;
	}

	public Vector listDeviceSecurityGroups() throws SecurityGroupListFailedException
	{
		try
		{
			TopOrgUnit ctxt = getInitialContext();
			String filter = "(objectClass=" + DEVICE_RES_TYPE + ")";
			javax.naming.directory.SearchControls controls = new javax.naming.directory.SearchControls();
			controls.setSearchScope(javax.naming.directory.SearchControls.SUBTREE_SCOPE);
			Vector devices = new Vector();
	
			// Searches the whole device subtree for entries whose objectClass is DeviceGroup.
			javax.naming.NamingEnumeration enumeration = ((DcInstance) ctxt).search(DEVICE_GROUP_CONTEXT, filter, controls);
			javax.naming.directory.SearchResult item=null;
			while(enumeration.hasMore())
			{
				item = (javax.naming.directory.SearchResult)enumeration.next();
				javax.naming.directory.Attributes info = item.getAttributes();
				// Each result must carry a cn attribute. Any failure, including a missing cn,
				// surfaces as SecurityGroupListFailedException.
				String deviceName = (String)info.get("cn").get();
				devices.add(deviceName);
			}
			return(devices);
		}
		catch(Exception ex)
		{
			throw new SecurityGroupListFailedException(ex);
		}
	}

	// javadoc will be inherited
	public ArrayList listNATs() {
		ArrayList list = new ArrayList();
		ExtendedPreferences root = getNATRootNode();
		// Lists names from the mapping only. The default_nat orbset created by
		// initDefaultNATOrbSet gets no entry here.
		String[] keys = root.keys();
		for (int i = 0; i < keys.length; i++)
		{
			list.add(keys[i]);			
		}
		return list;
	}

	/**
	 * Parse the IP Address
	 *
	 *	@param in The string to parse for the IP address.
	 */
	private String parseAddr(String in)
	{
		String addr = in;
		int index = in.indexOf(':');
		if (index != -1)
		{
			addr = in.substring(0, index);
		}
		return addr;
	}

	/**
	 * Parse out the NATName possibly after a colon.
	 *
	 * @param in The string to parse for the natName.
	 * @exception NATNotFoundException A NAT ID was given that does not exist.
	 */
	private String parseNAT(String in) throws NATNotFoundException
	{
		String nat = DEFAULT_NAT;
		int index = in.indexOf(':');
		String tempnat;
		int natid;
		if (index != -1)
		{
			// Everything after the first colon is the NAT part. parseAddr cuts at the same colon,
			// so both always agree on the split.
			tempnat = in.substring(index+1);

			/* If the text after the colon is a number, then assume it
			 * is a NAT ID. NAT names cannot start with a number.
			 * An ID of 0 keeps the default NAT.
			 */
			try
			{				
				natid = Integer.parseInt(tempnat);
				if (natid != 0)
				{
					/* Try getting a natname.
					 */
					nat = getNATName(natid);
				}
			}
			catch (java.lang.NumberFormatException ex)
			{
				nat = tempnat;
			}
		}
		return nat;
	}

	/**
	 * Parses one octet of an IP address.
	 * @param i The index of the octet.
	 * @param octet The octet to check .
	 * @exception ParseException The octet is invalid.
	 */
	private void parseOneOctet(int i, String octet)
		throws java.text.ParseException {
		int value;
		
		/*
		 * Make sure this is a number
		 */
		try {
			value = Integer.parseInt(octet);
		}
		catch (NumberFormatException e) {
			throw new ParseException(octet, 0);
		}

		/*
		 * Make sure it is an acceptable number.
		 */
		if (value < 0 || value > 255) {
			throw new ParseException(octet, 0);
		}
		return;
	}

	/**
	 * Parses one octet of a wildcard IP address.
	 * @param i The index of the octet.
	 * @param octet The octet to check .
	 * @exception ParseException The octet is invalid.
	 */
	private void parseOneWildcardOctet(int i, String octet)
		throws java.text.ParseException
	{
		String top, bottom;
		int low, high, dashPos;

		/*
		 * A lone '*' covers the whole octet.
		 */
		if (octet.equals("*"))
		{
			// A lone "*" covers 0 through 255; "1*" has no dash and is rejected below.
			low = 0;
			high = 255;
			return;
		}

		/*
		 * Split this octet, based on '-'.
		 */
		dashPos = octet.indexOf('-');
		if (dashPos == -1)
		{
			throw new ParseException(octet, 0);
		}

		/*
		 * Make sure top and bottom are numbers.
		 */
		bottom = octet.substring(0, dashPos);
		top = octet.substring(dashPos + 1);

		try
		{
			low = Integer.parseInt(bottom);			
		}
		catch (NumberFormatException e)
		{
			throw new ParseException(octet, 0);			
		}
		/*
		 * Is it acceptable?
		 */
		if ((low < 0) || (low > 255))
		{
			throw new ParseException(octet, 0);			
		}

		/*
		 * Make sure top and bottom are numbers.
		 */
		try
		{
			high = Integer.parseInt(top);					
		}
		catch (NumberFormatException e)
		{
			throw new ParseException(octet, 0);						
		}
		/*
		 * Is it acceptable?
		 */
		if ((high < 0) || (high > 255))
		{
			throw new ParseException(octet, 0);			
		}

		/*
		 * The bottom must not exceed the top.
		 */
		if (low > high)
		{
			// Bounds are inclusive and may be equal, so "5-5" is accepted but "7-3" is not.
			throw new ParseException(octet, 0);			
		}
		return;
	}

	/**
	 * Publishes an event after the default IP address node is modified.
	 * @param natName The NAT completing the IP node creation. 
	 * @param keys A Set of keys created for the node.
	 */
	private void publishDefaultModifyEvent(String natName, Set keys) {
		// When event handling is not initialized, no event is sent. JMS failures are printed and
		// not rethrown, so the stored change stands either way.
		if (tesInited) {
			try
			{
				IpConfigMessage messageToSend = new IpConfigMessage();
				Message jmsMessage =
					((BaseFactory) tesFactory).createMessage(
						messageToSend);
				jmsMessage.setIntProperty(MESSAGE_TYPE_KEY, MODIFY_DEFAULT_MESSAGE);
				jmsMessage.setStringProperty(NAT_NAME_KEY, natName);
				jmsMessage.setStringProperty(VALUE_KEYS_KEY, convertKeySetToString(keys));
				tesPublisher.publish(jmsMessage);
			}
			catch (javax.jms.JMSException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Publishes an event after the IP address node is created.
	 * @param natName The NAT completing the IP node creation. 
	 * @param address The IP address of the node.
	 * @param wildcard Set to true if the address is a wildcard.
	 * @param keys A Set of keys created for the node.
	 */
	private void publishIPNodeCreateEvent(String natName,
		String address,
		boolean wildcard,
		Set keys) {
		if (tesInited) {
			try
			{
				IpConfigMessage messageToSend = new IpConfigMessage();
				Message jmsMessage =
					((BaseFactory) tesFactory).createMessage(
						messageToSend);
				jmsMessage.setIntProperty(MESSAGE_TYPE_KEY, CREATE_IP_NODE_MESSAGE);
				jmsMessage.setStringProperty(NAT_NAME_KEY, natName);
				jmsMessage.setStringProperty(IP_ADDRESS_KEY, address);
				jmsMessage.setBooleanProperty(IS_RANGE_KEY, wildcard);
				jmsMessage.setStringProperty(VALUE_KEYS_KEY, convertKeySetToString(keys));
				tesPublisher.publish(jmsMessage);
			}
			catch (javax.jms.JMSException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Publishes an event after the IP address node is modified.
	 * @param natName The NAT completing the IP node changes. 
	 * @param address The original IP address of the node.
	 * @param wildcard Set to true if the address is a wildcard.
	 * @param keys A Set of keys modified for the node.
	 */
	private void publishIPNodeModifyEvent(String natName,
		String address,
		boolean wildcard,
		Set keys) {
		if (tesInited) {
			try
			{
				IpConfigMessage messageToSend = new IpConfigMessage();
				Message jmsMessage =
					((BaseFactory) tesFactory).createMessage(
						messageToSend);
				jmsMessage.setIntProperty(MESSAGE_TYPE_KEY, MODIFY_IP_NODE_MESSAGE);
				jmsMessage.setStringProperty(NAT_NAME_KEY, natName);
				jmsMessage.setStringProperty(IP_ADDRESS_KEY, address);
				jmsMessage.setBooleanProperty(IS_RANGE_KEY, wildcard);
				jmsMessage.setStringProperty(VALUE_KEYS_KEY, convertKeySetToString(keys));
				tesPublisher.publish(jmsMessage);
			}
			catch (javax.jms.JMSException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Publishes an event after the IP address node or associated keys are removed.
	 * @param natName The NAT affected by the IP node or key removal. 
	 * @param address The IP address of the node.
	 * @param wildcard Set to true if the address is a wildcard.
	 * @param keys A Set of keys removed for the node.
	 */
	private void publishIPNodeRemoveEvent(String natName,
		String address,
		boolean wildcard,
		Set keys) {
		if (tesInited) {
			try
			{
				IpConfigMessage messageToSend = new IpConfigMessage();
				Message jmsMessage =
					((BaseFactory) tesFactory).createMessage(
						messageToSend);
				jmsMessage.setIntProperty(MESSAGE_TYPE_KEY, DELETE_IP_NODE_MESSAGE);
				jmsMessage.setStringProperty(NAT_NAME_KEY, natName);
				jmsMessage.setStringProperty(IP_ADDRESS_KEY, address);
				jmsMessage.setBooleanProperty(IS_RANGE_KEY, wildcard);
				jmsMessage.setStringProperty(VALUE_KEYS_KEY, convertKeySetToString(keys));
				tesPublisher.publish(jmsMessage);
			}
			catch (javax.jms.JMSException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Publishes an event when a NAT is created.
	 * @param natName The new NAT. 
	 */
	private void publishNATCreateEvent(String natName) {
		if (tesInited) {
			try
			{
				IpConfigMessage messageToSend = new IpConfigMessage();
				Message jmsMessage =
					((BaseFactory) tesFactory).createMessage(
						messageToSend);
				jmsMessage.setIntProperty(MESSAGE_TYPE_KEY, CREATE_NAT_MESSAGE);
				jmsMessage.setStringProperty(NAT_NAME_KEY, natName);
				tesPublisher.publish(jmsMessage);
			}
			catch (javax.jms.JMSException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Publishes an event when a NAT is removed.
	 * @param natName The removed NAT. 
	 */
	private void publishNATRemoveEvent(String natName) {
		if (tesInited) {
			try
			{
				IpConfigMessage messageToSend = new IpConfigMessage();
				Message jmsMessage =
					((BaseFactory) tesFactory).createMessage(
						messageToSend);
				jmsMessage.setIntProperty(MESSAGE_TYPE_KEY, DELETE_NAT_MESSAGE);
				jmsMessage.setStringProperty(NAT_NAME_KEY, natName);
				tesPublisher.publish(jmsMessage);
			}
			catch (javax.jms.JMSException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Puts a set of key/value pairs into a Prefs node. A null value removes the key.
	 * @param node The Prefs node that should receive the new values.
	 * @param values The Map of values.
	 */
	private void putKeysAndValues(Preferences node, Map values) {
		Map.Entry map;
		for (Iterator it = values.entrySet().iterator(); it.hasNext(); ) {
			map = (Map.Entry)it.next();
			// A null value removes the key instead of storing it. validateValues skips nulls for
			// the same reason.
			if (map.getValue() == null) {
				node.remove((String)map.getKey());
			} else {
				// Keys and values are cast to String; any other type fails with
				// ClassCastException.
				node.put((String)map.getKey(), (String)map.getValue());
			}
		}
	}

	public boolean remove() {
		checkPermissions();
        return true;
	}

	/**
	 * Removes one or more keys associated with an IP address node.
	 * @param root The root node of the NAT's orbset.
	 * @param natName The name of the NAT.
	 * @param ipName The IP address of the node.
	 * @param nodeName The node name of the IP address.
	 * @param wildcard Set to true if the address is a wildcard.
	 * @param keys A Set of keys to remove for the node.
	 * @exception IPAddressNotFoundException The node does not exist or none of
	 * the keys were present at it.
	 * @exception IPNodeDeleteFailedException The IP node could not be saved.
	 */
	private void removeIPAddressNode(ExtendedPreferences root,
		String natName,
		String ipName,
		String nodeName,
		boolean wildcard,
		Set keys) 
		throws
			com.syrerio.core.ipconfig.IPAddressNotFoundException,
			com.syrerio.core.ipconfig.IPNodeDeleteFailedException {
		if (root.nodeExists(nodeName))
		{
			Set removedSet = new HashSet();
			Preferences node = root.node(nodeName);
			for(Iterator it = keys.iterator(); it.hasNext(); )
			{
				String key = (String)it.next();
				// A key counts as removed only when remove returns non-null. The event lists just
				// these keys.
				if (node.remove(key) != null) removedSet.add(key);
			}
			// If none of the keys were present, nothing is flushed and the node is reported as not
			// found.
			if (removedSet.isEmpty())
			{
				throw new IPAddressNotFoundException(natName, ipName, null);
			}
			else
			{
				String[] remainingKeys = node.keys();
				// A node left with no keys is deleted, and then removeIPNode prunes any ancestors
				// left without children.
				if (remainingKeys == null || remainingKeys.length == 0)
				{ // no more keys, so remove node since no more data
					Preferences parent = node.parent();
					parent.removeNode(node.name());
					try
					{
						parent.flush();
						// Pruning starts at the parent, because the emptied node has already been
						// removed.
						removeIPNode(parent);
					}
					catch (java.io.IOException ex)
					{
						throw new IPNodeDeleteFailedException(natName, ipName, ex);
					}
				}
				else
				{ // save remaining keys
					try
					{
						node.flush();
					}
					catch (java.io.IOException ex)
					{
						throw new IPNodeDeleteFailedException(natName, ipName, ex);
					}
				}
				publishIPNodeRemoveEvent(natName, ipName, wildcard, removedSet);
			}
		}
		else
		{
			throw new IPAddressNotFoundException(natName, ipName, null);
		}
	}

	// javadoc will be inherited
	public void removeIPAddressNode(String natName, String address, Set keys)
		throws
			com.syrerio.core.ipconfig.NATNotFoundException,
			com.syrerio.core.ipconfig.IPAddressNotFoundException,
			com.syrerio.core.ipconfig.IPNodeDeleteFailedException {
		boolean wildcardFlag;
		String nodeName;
		try
		{
			wildcardFlag = isWildcard(address);
			if (wildcardFlag)
			{
				validateIPWildcard(address);
				nodeName = translateIPWildcard(address);
			}
			else
			{
				validateIPAddress(address);
				nodeName = translateIPAddress(address);
			}
		}
		catch (InvalidIPAddressException ex)
		{
			throw new IPAddressNotFoundException(natName, address, ex);
		}
		ExtendedPreferences root = getAddressRootNode(natName);
		removeIPAddressNode(root, natName, address, nodeName, wildcardFlag, keys);
	}

	/**
	 * Removes a node if it has no children, flushing its parent, and repeats
	 * this on the parent. The address root node is never removed.
	 * @param node The node to remove. This method will call itself on its parent
	 * in turn.
	 * @exception IOException The node or any of its parent could not be flushed.
	 */
	private void removeIPNode(Preferences node) 
		throws java.io.IOException {
		// The address root is never pruned; it holds the NAT-wide defaults and anchors every
		// lookup.
		if (!node.fullName().equals(ROOTNAME))
		{
			Preferences[] kids = node.children();
			// Only nodes without children are removed, so a path still shared with another address
			// stays.
			if (kids == null || kids.length == 0)
			{ // no child nodes, so remove this one
				Preferences parent = node.parent();
				if (parent != null)
				{ // will be null only if no parent
					parent.removeNode(node.name());
					parent.flush();
					removeIPNode(parent);
				}
			}
		}
	}

	// javadoc will be inherited
	public void removeNAT(String natName) throws NATNotFoundException, NATDeleteFailedException {
		ExtendedPreferences root = getNATRootNode();
		if (root.get(natName, null) != null)
		{
			try
			{
				IInfoService info = InfoService.getInfoService();
				OrbsetOid oid = info.getOrbsetByName(translateNATName(natName), Orb.getNamespaceOid()); 
				// A missing orbset is tolerated, and the name mapping is still removed below.
				if (oid != null) info.destroyOrbset(oid, true);
				clearNatCache(natName);
			}
			catch (InfoException ex)
			{
				throw new NATDeleteFailedException(natName, ex);
			}
			// The mapping is removed only after the orbset is gone. A failed destroy leaves the
			// NAT listed.
			root.remove(natName);
			try
			{
				root.flush();
			}
			catch (java.io.IOException ex)
			{
				throw new NATDeleteFailedException(natName, ex);
			}
			publishNATRemoveEvent(natName);
		}
		else
		{
			throw new NATNotFoundException(natName, (Exception)null);
		}
	}

	/**
	 * Removes the specified entry for an IP address.
	 * @param address The IP address of the node. Can be in simple (dotted-decimal),
	 * range, or wildcard form.
	 * @param key The name of the entry to remove.
	 * @exception IPAddressNotFoundException The address entry specified by the user
	 * does not exist.
	 * @exception IPNodeDeleteFailedException The IP node could not be saved.
	 */
	public void removeNodeEntry(String address, String key)
		throws 
			com.syrerio.core.ipconfig.NATNotFoundException, 
			com.syrerio.core.ipconfig.IPAddressNotFoundException,
			com.syrerio.core.ipconfig.IPNodeDeleteFailedException {
		HashSet set = new HashSet();
		set.add(key);
		removeIPAddressNode(parseNAT(address), parseAddr(address), set);
	}

	public boolean restore() {
		checkPermissions();
        return true;
	}

	public boolean saveState() {
		checkPermissions();
        return true;
	}

	/**
	 * Searches the under the specified starting node for all simple IP node leaf 
	 * paths with a key/value entry.
	 * @param node The starting node.
	 * @param map A Map containing the path of each entry found.
	 * @param address The hierachical IP address of the current node. 
	 * @param level The depth of the current node relative to an actual IP address. 
	 * A 0 depth is the root node of the NAT.
	 * @param keys The set of keys to include in the search.
	 */
	private void searchForIPAddresses(Preferences node, Map map, String address, int level, Set keys)
	{
		Preferences[] kids = node.children();
		if (kids != null)
		{
			for (int i = 0; i < kids.length; i++)
			{
				Preferences kid = kids[i];
				// Range and ALL nodes are skipped here; they are reported by searchForIPWildcards.
				if (!isWildcardNode(kid.name()))
				{ // skip wildcards
					if (level == MAX_OCTETS - 1)
					{ // at last octet of address, so look for key/value pairs at leaf
						Map values = getKeysAndValues(kid, keys);
						if (!values.isEmpty())
						{
							map.put(
								new StringBuffer(address).append(kid.name()).toString(),
								values);
						}
					}
					else
					{ // continue traversal
						searchForIPAddresses(
							kid,
							map,
							new StringBuffer(address).append(kid.name()).append(".").toString(),
							level + 1,
							keys);
					}
				}
			}
		}
	}

	/**
	 * Searches the under the specified starting node for all wildcard IP node leaf 
	 * paths with a key/value entry.
	 * @param node The starting node.
	 * @param map A Map containing the path of each entry found.
	 * @param address The IP address of the current node. 
	 * @param level The depth of the current node relative to an actual IP address. 
	 * A 0 depth is the root node of the NAT.
	 * @param keys The set of keys to include in the search.
	 */
	private void searchForIPWildcards(Preferences node, Map map, String address, int level, Set keys)
	{
		Preferences[] kids = node.children();
		if (kids != null)
		{
			for (int i = 0; i < kids.length; i++)
			{
				Preferences kid = kids[i];
				String kidName = kid.name();
				if (isWildcardNode(kidName))
				{ // look for key/value pair
					// ALL is mapped back to the external "*", so "9/1/ALL" is reported as "9.1.*"
					// and "9/1/1-5" as "9.1.1-5".
					if (kidName.equals(WILDCARD)) kidName = "*"; // replace with the external form
					Map values = getKeysAndValues(kid, keys);
					if (!values.isEmpty())
					{
						map.put(new StringBuffer(address).append(kidName).toString(), values);
					}
				}
				else
				{ // continue traversal
					// Descends only through plain octet nodes. Wildcard nodes are always last in
					// their path, so the recursion ends at them.
					searchForIPWildcards(
						kid,
						map,
						new StringBuffer(address).append(kid.name()).append(".").toString(),
						level + 1,
						keys);
				}
			}
		}
	}

	// javadoc will be inherited
	public void setIPDefaultsNode(String natName, Map values)
		throws 
			com.syrerio.core.ipconfig.NATNotFoundException, 
			com.syrerio.core.ipconfig.IPNodeModifyFailedException, 
			com.syrerio.core.ipconfig.InvalidIPNodeValueException {
		validateValues(values);
		ExtendedPreferences root = getAddressRootNode(natName);
		// Writes go onto the address root itself, not a child node, and null values remove
		// defaults.
		putKeysAndValues(root, values);
		try
		{
			root.flush();
		}
		catch (java.io.IOException ex)
		{
			throw new IPNodeModifyFailedException(natName, ex);
		}
		publishDefaultModifyEvent(natName, values.keySet());
	}

	/**
	 * Shuts down the implementation.
	 */
    public void shutdown() {
		checkPermissions();
    	myStatus.setRunStatus(4);
    	myStatus.setRunStatus(1);
	}

	/**
	 * Marks the component as starting.  Nothing else to do.
	 */
    public void startup() {
		checkPermissions();
    	myStatus.setRunStatus(2);
	}

	/**
	 * Translates an IP simple (dotted-decimal) address into its equivalent 
	 * path in the node tree.
	 * @param address The IP address.
	 * @return The internal represetation of the address.
	 */
	private String translateIPAddress(String address)
	{
		return address.replace('.', '/');
	}

	/**
	 * Translates an IP wildcard address into its equivalent representation in 
	 * the node tree. An external wildcard (e.g., 9.1.1.*) is translated into a
	 * corresponding wildcard node (e.g., 9.1.1.ALL).
	 * @param wildcard The IP address that may contain a wildcard.
	 * @return The internal represetation of the address or wildcard.
	 */
	private String translateIPWildcard(String wildcard)
	{
		String node = wildcard.replace('.', '/');
		
		// The external wildcard is *, but ALL is used internally.
		if (node.endsWith("*"))
		{
			// Only the trailing "*" is replaced: "9.1.*" becomes "9/1/ALL". Stored nodes never
			// contain "*".
			return new StringBuffer(node.substring(0, node.indexOf("*"))).append(WILDCARD).toString();
		}
		else
		{
			return node;
		}
	}

	/**
	 * Translates a NAT name into its representation in the adapter.
	 * @param natName The name of the NAT as known by the imported adapter.
	 * @return The name assigned to the NAT within the adapter.
	 */
	private String translateNATName(String natName)
	{
		return new StringBuffer(NAT_ORBSET_PREFIX).append(natName).toString();
	}

	/**
	 * Checks if an IP address is valid in simple (dotted-decimal) form.
	 * @param address The address to check.
	 * @exception InvalidIPAddressException If any octet is not valid.
	 */
	private void validateIPAddress(String address) 
		throws com.syrerio.core.ipconfig.InvalidIPAddressException {
		try {			
			int octetIndex = 0;
			int front = 0;
			int rear;
			
			// Loop through each octet and test it.
			while (true) {
				// Each dot ends one leading octet. For "9..2.3" the empty octet fails
				// Integer.parseInt and the address is rejected.
				if ( (rear = address.indexOf('.', front)) != -1) { // occurs in first N-1 octets
					parseOneOctet(octetIndex++, address.substring(front, rear));
					front = rear + 1;
				} else { // the last octet is parsed separately
					break;
				}
			}
			
			// IP address is valid only if there are four octets.
			if (octetIndex == MAX_OCTETS - 1) {
				parseOneOctet(octetIndex, address.substring(front));
			} else {
				throw new ParseException(address, 0);
			}
		} catch (ParseException ex) {
			throw new InvalidIPAddressException(fng_ic_msg.FNGIC1004E, address);
		}
	}

	/**
	 * Checks if an IP address wildcard is valid in dotted-decimal form. The
	 * last octet is the wildcard; at most four octets are allowed.
	 * @param address The wildcard address to check.
	 * @exception InvalidIPAddressException If any octet is not valid.
	 */
	private void validateIPWildcard(String address) 
		throws com.syrerio.core.ipconfig.InvalidIPAddressException {
		try
		{
			int octetIndex = 0;
			int front = 0;
			int rear;
			
			// Loop through each octet and test it.
			do
			{
				// Leading octets must be plain numbers. Only the last octet may be a range or "*",
				// and an address may have fewer than four octets, e.g. "9.*" or "9.1.1-5".
				if ((rear = address.indexOf('.', front)) != -1)
				{ // occurs in the leading octets
					parseOneOctet(octetIndex++, address.substring(front, rear));
					front = rear + 1;
				}
				else
				{ // the last octet is parsed as a wildcard
					parseOneWildcardOctet(octetIndex++, address.substring(front));
					return;
				}
			}
			while (octetIndex < MAX_OCTETS);
			
			// More than four octets.
			throw new ParseException(address, 0);
		}
		catch (ParseException ex)
		{
			throw new InvalidIPAddressException(fng_ic_msg.FNGIC1005E, address);
		}
	}

	/**
	 * Validates an IP address entry key and its value.
	 * @param key The key (case-sensitive).
	 * @param value The value assigned to the key.
	 * @exception InvalidIPNodeValueException If the key/value pair is invalid.
	 */
	private void validateKeyAndValue(String key, String value) 
		throws com.syrerio.core.ipconfig.InvalidIPNodeValueException {
		// Only port, retries and timeout are range-checked, by exact case-sensitive key. Any other
		// key takes any value. retries must be 0 to 5 and timeout 500 to 5000, both inclusive.
		if (key.equals(PORT_KEY))
		{
			try
			{
				int port = Integer.parseInt(value);
				if (port < PORT_MIN || port > PORT_MAX)
				{
					throw new InvalidIPNodeValueException(key, value, PORT_MIN, PORT_MAX);
				}
			}
			catch (NumberFormatException ex)
			{
				throw new InvalidIPNodeValueException(key, value);
			}
		}
		else if (key.equals(RETRIES_KEY))
		{
			try
			{
				int retries = Integer.parseInt(value);
				if (retries < RETRIES_MIN || retries > RETRIES_MAX)
				{
					throw new InvalidIPNodeValueException(key, value, RETRIES_MIN, RETRIES_MAX);
				}
			}
			catch (NumberFormatException ex)
			{
				throw new InvalidIPNodeValueException(key, value);
			}
		}
		else if (key.equals(TIMEOUT_KEY))
		{
			try
			{
				int timeout = Integer.parseInt(value);
				if (timeout < TIMEOUT_MIN || timeout > TIMEOUT_MAX)
				{
					throw new InvalidIPNodeValueException(key, value, TIMEOUT_MIN, TIMEOUT_MAX);
				}
			}
			catch (NumberFormatException ex)
			{
				throw new InvalidIPNodeValueException(key, value);
			}
		}
	}

	/**
	 * Checks if a NAT name is syntactically correct. This method is called
	 * before any attempt to save the name.
	 * @param natName The NAT name.
	 * @exception InvalidNATNameException If the NAT name is not valid.
	 */
	private void validateNATName(String natName)
		throws com.syrerio.core.ipconfig.InvalidNATNameException {
		if (natName.length() == 0) throw new InvalidNATNameException(fng_ic_msg.FNGIC0006E, natName);
		if (natName.indexOf(" ") >= 0) throw new InvalidNATNameException(fng_ic_msg.FNGIC0007E, natName);
		if (natName.indexOf(";") >= 0) throw new InvalidNATNameException(fng_ic_msg.FNGIC0008E, natName);
		// A colon is rejected because parseNAT splits "address:nat" at the first colon.
		if (natName.indexOf(":") >= 0) throw new InvalidNATNameException(fng_ic_msg.FNGIC0009E, natName);
		// A leading digit is rejected so that parseNAT can treat a numeric suffix as an ID. The
		// empty check above must stay first, because charAt(0) would throw on an empty name.
		if (Character.isDigit(natName.charAt(0))) throw new InvalidNATNameException(fng_ic_msg.FNGIC0010E, natName);
	}

	/**
	 * Validates all keys and their values.
	 * @param values A Map containing keys and their values. Both are type String.
	 * @exception InvalidIPNodeValueException If any key/value pair is invalid.
	 */
	private void validateValues(Map values)
		throws com.syrerio.core.ipconfig.InvalidIPNodeValueException {
		for (Iterator it = values.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry)it.next();
			// Null values are not validated because they mean removal.
			if (entry.getValue() != null) {
				validateKeyAndValue(entry.getKey().toString(), entry.getValue().toString());
			}
		}		
	}

}
