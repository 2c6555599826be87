package com.syrerio.core.ipconfig;

import com.syrerio.core.ipconfig.tms.fng_ic_msg;

/**
 * This class is the exception thrown if deleting a NAT table fails
 */
public class NATDeleteFailedException extends IPConfigException
{
	// Version information
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n" +
		"\n5698-TKS\n" +
		"\nCopyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

	private static final String sClassRevision = "$Revision: @(#)47 1.4 snmp/src/com/syrerio/core/ipconfig/NATDeleteFailedException.java, mm_snmp, tks_2.1 01/03/01 08:36:20 $";

	/**
		Indicates that a NAT for the specified could not be deleted
		@param natName String
		@param ex Exception
	*/
	public NATDeleteFailedException (String natName, Exception ex)
	{
		// Carries both the NAT name and the exception that made deletion fail. Its code differs
		// from the ones used for create and not-found.
		super(fng_ic_msg.FNGIC0005E,natName,ex);
	}
}
