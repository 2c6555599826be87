package com.syrerio.core.ipconfig;

import com.syrerio.core.ipconfig.tms.fng_ic_msg;

/**
 * This class is the exception thrown if an attempt is made to create a device security group fails
 */
public class SecurityGroupCreateFailedException extends IPConfigException
{
	// Version information
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n" +
		"\n5698-TKS\n" +
		"\nCopyright Example Vendor Inc. 2001 All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

	private static final String sClassRevision = "$Revision: @(#)78 1.2 snmp/src/com/syrerio/core/ipconfig/SecurityGroupCreateFailedException.java, mm_snmp, tks_2.1 01/03/01 08:36:28 $";

	/**
		Indicates that creation of a device security group failed
		@param groupName String
		@param ex Exception
	*/
 	public SecurityGroupCreateFailedException (String groupName, Exception ex)
	{
		// Used when the failing group's name is known.
		super(fng_ic_msg.FNGIC2003E,groupName,ex);
	}

	/**
	 * Used when no group name is available. It has its own code, separate from the named
	 * constructor.
	 */
	public SecurityGroupCreateFailedException (Exception ex)
	{
		super(fng_ic_msg.FNGIC2004E,ex);
	}
}
