/*
 * A list resource bundle that maps message keys to English message templates for NAT, IP
 * configuration node and device security group errors. Each key constant's value equals its own
 * name, so a caller passes the constant to getString and gets back text that starts with that same
 * key, followed by the message. The {0} to {3} markers follow java.text.MessageFormat pattern
 * syntax. getString returns them unfilled, so the caller must format the template with its
 * arguments.
 */
package com.syrerio.core.ipconfig.tms;

import java.util.ListResourceBundle;

/**
 * This class provides for localized messages within the IP configuration
 * access methods.
 * Individual messages can be retrieved using the getString method of this class.
 */
public class fng_ic_msg extends ListResourceBundle {

    private static final String COPYRIGHT =
				  "Licensed Materials " +
				  " Property of Example Systems "  + 
				  "5698-TKS Copyright Example Systems 2001 All Rights Reserved " +
				  "US Government Users Restricted Rights " +
				  " Use, duplication or disclosure " +
				  " restricted by GSA ADP Schedule Contract with Example Systems.";

	/**
	 * Specify a unique key here that will be used as the key into the NLS file. 
	 * Format: ...FNGIC<number>E 
	 */
	public static final String FNGIC0001E = "FNGIC0001E";
	/**
	 * FNGIC0001E to FNGIC0010E cover NAT lookup, creation and deletion, plus five NAT name syntax
	 * checks. Each takes one argument {0}, which is the NAT name, or the NAT ID for FNGIC0003E.
	 */
	public static final String FNGIC0002E = "FNGIC0002E";
	public static final String FNGIC0003E = "FNGIC0003E";
	public static final String FNGIC0004E = "FNGIC0004E";
	public static final String FNGIC0005E = "FNGIC0005E";
	public static final String FNGIC0006E = "FNGIC0006E";
	public static final String FNGIC0007E = "FNGIC0007E";
	public static final String FNGIC0008E = "FNGIC0008E";
	public static final String FNGIC0009E = "FNGIC0009E";
	public static final String FNGIC0010E = "FNGIC0010E";

	/**
	 * This series covers IP configuration nodes, IP address syntax and numeric values. Node
	 * messages take the node as {0} and the NAT as {1}. FNGIC1008E takes four arguments: the
	 * value, the key, the lower bound and the upper bound.
	 */
	public static final String FNGIC1000E = "FNGIC1000E";
	public static final String FNGIC1001E = "FNGIC1001E";
	public static final String FNGIC1002E = "FNGIC1002E";
	public static final String FNGIC1003E = "FNGIC1003E";
	public static final String FNGIC1004E = "FNGIC1004E";
	public static final String FNGIC1005E = "FNGIC1005E";
	public static final String FNGIC1006E = "FNGIC1006E";
	public static final String FNGIC1007E = "FNGIC1007E";
	public static final String FNGIC1008E = "FNGIC1008E";

	/**
	 * This series covers device security groups. FNGIC2000E takes the group name and a DB entry,
	 * while FNGIC2002E, FNGIC2004E and FNGIC2005E take no arguments.
	 */
	public static final String FNGIC2000E = "FNGIC2000E";
	public static final String FNGIC2001E = "FNGIC2001E";
	public static final String FNGIC2002E = "FNGIC2002E";
	public static final String FNGIC2003E = "FNGIC2003E";
	public static final String FNGIC2004E = "FNGIC2004E";
	public static final String FNGIC2005E = "FNGIC2005E";

	/**
	 * Save new keys above this point; the keys below are the actual English
	 *  messages that will be displayed.
	 */
	public Object[][] getContents() {
		// Returns the shared static array itself. ListResourceBundle reads it on the first lookup
		// to build its key-to-text map, where a duplicated key would leave only the later row's
		// text.
		return contents_;
	}

	/**
	 * Each row is {key, text}, and the text is the key concatenated with the message. For example,
	 * the FNGIC0002E row holds FNGIC0002E NAT "{0}" not found.; formatted with the argument net1,
	 * it reads FNGIC0002E NAT "net1" not found. A new key needs both a constant and a row here.
	 */
	private static final Object[][] contents_ = {
		{ FNGIC0001E, FNGIC0001E+" NAT \"{0}\" already exists." },
		{ FNGIC0002E, FNGIC0002E+" NAT \"{0}\" not found." },
		{ FNGIC0003E, FNGIC0003E+" NAT ID \"{0}\" not found." },
		{ FNGIC0004E, FNGIC0004E+" Creation of NAT \"{0}\" failed." },
		{ FNGIC0005E, FNGIC0005E+" Deletion of NAT \"{0}\" failed." },
		{ FNGIC0006E, FNGIC0006E+" Syntax of NAT name "+"\"{0}\""+" is not valid. Zero length string is not allowed." },
		{ FNGIC0007E, FNGIC0007E+" Syntax of NAT name "+"\"{0}\""+" is not valid. Embedded blanks are not allowed." },
		{ FNGIC0008E, FNGIC0008E+" Syntax of NAT name "+"\"{0}\""+" is not valid. Embedded semicolons are not allowed." },
		{ FNGIC0009E, FNGIC0009E+" Syntax of NAT name "+"\"{0}\""+" is not valid. Embedded colons are not allowed." },
		{ FNGIC0010E, FNGIC0010E+" Syntax of NAT name "+"\"{0}\""+" is not valid. First character must not be a number." },
		
		{ FNGIC1000E, FNGIC1000E+" Creation of IP configuration node "+"\"{0}\""+" in NAT \"{1}\" failed." },
		{ FNGIC1001E, FNGIC1001E+" Deletion of IP configuration node "+"\"{0}\""+" in NAT \"{1}\" failed." },
		{ FNGIC1002E, FNGIC1002E+" Modification of IP configuration node "+"\"{0}\""+" in NAT \"{1}\" failed." },
		{ FNGIC1003E, FNGIC1003E+" Modification of configuration defaults in NAT \"{0}\" failed." },
		{ FNGIC1004E, FNGIC1004E+" Syntax of IP address "+"\"{0}\""+" is not valid." },
		{ FNGIC1005E, FNGIC1005E+" Syntax of IP address range "+"\"{0}\""+" is not valid." },
		{ FNGIC1006E, FNGIC1006E+" IP address "+"\"{0}\""+" in NAT \"{1}\" could not be found." },
		{ FNGIC1007E, FNGIC1007E+" The value "+"\"{0}\""+" of key "+"\"{1}\""+" must be an integer." },
		{ FNGIC1008E, FNGIC1008E+" The value "+"\"{0}\""+" of key "+"\"{1}\""+" must be between "+"\"{2}\""+" and "+"\"{3}\""+"." },
		
		{ FNGIC2000E, FNGIC2000E+" The device security group "+"\"{0}\""+" already exists (DB entry \"{1}\".)" },
		{ FNGIC2001E, FNGIC2001E+" Deletion of device security group "+"\"{0}\""+" failed." },
		{ FNGIC2002E, FNGIC2002E+" The name of the device security group must be specified." },
		{ FNGIC2003E, FNGIC2003E+" Creation of device security group "+"\"{0}\""+" failed." },
		{ FNGIC2004E, FNGIC2004E+" The name of the device security group and the group owner must be specified." },
		{ FNGIC2005E, FNGIC2005E+" The device security groups cannot be listed." }
	};
}
