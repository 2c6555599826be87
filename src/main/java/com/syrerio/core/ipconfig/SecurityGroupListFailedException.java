package com.syrerio.core.ipconfig;

import com.syrerio.core.ipconfig.tms.fng_ic_msg;

/**
 * This class is the exception thrown if an attempt is made to list device security groups fails
 */
public class SecurityGroupListFailedException extends IPConfigException
{
	// Version information
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n" +
		"\n5698-TKS\n" +
		"\nCopyright Example Vendor Inc. 2001 All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

	private static final String sClassRevision = "$Revision: @(#)77 1.2 snmp/src/com/syrerio/core/ipconfig/SecurityGroupListFailedException.java, mm_snmp, tks_2.1 01/03/01 08:36:33 $";

	/**
		Indicates that the list of device security groups could not be returned
		@param ex Exception
	*/
	public SecurityGroupListFailedException (Exception ex)
	{
		// Only the cause is carried, since listing does not refer to a single group. The code is
		// unique among the security group exceptions.
		super(fng_ic_msg.FNGIC2005E,ex);
	}
}
