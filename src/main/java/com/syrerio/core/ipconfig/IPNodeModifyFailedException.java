package com.syrerio.core.ipconfig;

import com.syrerio.core.ipconfig.tms.fng_ic_msg;

/**
 * Two constructors pick two message keys. FNGIC1003E covers the NAT defaults node, which has no
 * address; FNGIC1002E covers a node at a given address.
 */
public class IPNodeModifyFailedException extends IPConfigException {
	
	private static final String COPYRIGHT = 
	"\nLicensed Materials - Property of Acme Vendor\n"
	+ "\n"
	+ "5698-TKS\n"
	+ "\n"
	+ "Copyright Acme Vendor 1999, 2001 All Rights Reserved\n"
	+ "\n"
	+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with Acme Vendor.\n";
  private static final String sClassRevision = 
  "$Revision: @(#)42 1.4 snmp/src/com/syrerio/core/ipconfig/IPNodeModifyFailedException.java, mm_snmp, tks_2.1 01/03/01 08:36:13 $";

	/**
	 * Unable to modify the IP Configuration defaults node for the
	 * given address range.
	 */
  public IPNodeModifyFailedException(String natName, Exception ex) 
  {
    // Only the NAT name is substituted, since a defaults node has no address.
    super(fng_ic_msg.FNGIC1003E, natName, ex);
  }

	/**
	 * Unable to modify the IP Configuration node for the
	 * given address.
	 */
  public IPNodeModifyFailedException(String natName, String ipAddress, Exception ex) 
  {
    // Address first, then NAT name.
    super(fng_ic_msg.FNGIC1002E, ipAddress, natName, ex);
  }
}
