package com.syrerio.core.ipconfig;

import com.syrerio.core.ipconfig.tms.fng_ic_msg;

/**
 * This class is the exception thrown if an attempt is made
 * to add a NAT that already exists
 */
public class NATAlreadyExistsException extends IPConfigException
{
	// Version information
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n" +
		"\n5698-TKS\n" +
		"\nCopyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

	private static final String sClassRevision = "$Revision: @(#)45 1.4 snmp/src/com/syrerio/core/ipconfig/NATAlreadyExistsException.java, mm_snmp, tks_2.1 01/03/01 08:36:15 $";

	/**
		Indicates that a NAT of the specified name already exists
		@param natName String
	*/
	public NATAlreadyExistsException (String natName)
	{
		// The cause is null because a duplicate name is detected directly rather than arising from
		// another exception. The code string is not shared with the other NAT exceptions.
		super(fng_ic_msg.FNGIC0001E,natName,null);
	}
}
