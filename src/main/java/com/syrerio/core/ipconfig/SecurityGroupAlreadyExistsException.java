package com.syrerio.core.ipconfig;

import com.syrerio.core.ipconfig.tms.fng_ic_msg;

/**
 * This class is the exception thrown if an attempt is made
 * to create a device security group that already exists
 */
public class SecurityGroupAlreadyExistsException extends IPConfigException
{
	// Version information
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n" +
		"\n5698-TKS\n" +
		"\nCopyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

	private static final String sClassRevision = "$Revision: @(#)00 1.3 snmp/src/com/syrerio/core/ipconfig/SecurityGroupAlreadyExistsException.java, mm_snmp, tks_2.1 01/03/01 08:36:25 $";

	/**
		Indicates that a device security group of same name already exists
		@param groupName String
		@param thisDevGrp String
	*/
	public SecurityGroupAlreadyExistsException (String groupName, String thisDevGrp)
	{
		// Uses the four-argument form, passing the group name and the existing device group
		// string. The cause is null because the duplicate is detected directly.
		super(fng_ic_msg.FNGIC2000E,groupName,thisDevGrp,null);
	}
}
