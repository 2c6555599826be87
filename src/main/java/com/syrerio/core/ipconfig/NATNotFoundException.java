package com.syrerio.core.ipconfig;

import com.syrerio.core.ipconfig.tms.fng_ic_msg;

/**
 * This class is the exception thrown if a NAT table for
 * the specified id or name can not be found
 */
public class NATNotFoundException extends IPConfigException
{
	// Version information
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n" +
		"\n5698-TKS\n" +
		"\nCopyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

	private static final String sClassRevision = "$Revision: @(#)48 1.4 snmp/src/com/syrerio/core/ipconfig/NATNotFoundException.java, mm_snmp, tks_2.1 01/03/01 08:36:23 $";

	/**
		Indicates that a NAT for the specified ID can not be found
		@param natID int
		@param ex Exception
	*/
	public NATNotFoundException (int natID, Exception ex)
	{
		// The id is boxed as an Integer so it can be passed in the same position as a name. Lookup
		// by id uses its own code, separate from lookup by name.
		super(fng_ic_msg.FNGIC0003E,new Integer(natID),ex);
	}

	/**
		Indicates that a NAT for the specified name can not be found
		@param natName String
		@param ex Exception
	*/
	public NATNotFoundException (String natName, Exception ex)
	{
		// Lookup by name uses a different code from lookup by id, so the two failures stay
		// distinguishable.
		super(fng_ic_msg.FNGIC0002E,natName,ex);
	}
}
