package com.syrerio.core.ipconfig;

import com.syrerio.core.ipconfig.tms.fng_ic_msg;

/**
 * This class is the
 * exception thrown if creating a NAT table fails
 */
public class NATCreateFailedException extends IPConfigException
{
	// Version information
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n" +
		"\n5698-TKS\n" +
		"\nCopyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

	private static final String sClassRevision = "$Revision: @(#)46 1.4 snmp/src/com/syrerio/core/ipconfig/NATCreateFailedException.java, mm_snmp, tks_2.1 01/03/01 08:36:18 $";

	/**
		Indicates that a NAT for the specified could not be created
		@param natName String
		@param ex Exception
	*/
	public NATCreateFailedException (String natName, Exception ex)
	{
		// Carries both the NAT name and the exception that made creation fail. Its code differs
		// from the ones used for delete and not-found.
		super(fng_ic_msg.FNGIC0004E,natName,ex);
	}
}
