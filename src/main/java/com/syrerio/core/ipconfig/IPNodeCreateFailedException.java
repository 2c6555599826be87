/*
 * Reports that an IP node could not be created in a NAT. The exception is localized, with its
 * message keyed into the fng_ic_msg catalog through IPConfigException.
 */
package com.syrerio.core.ipconfig;

import com.syrerio.core.ipconfig.tms.fng_ic_msg;

public class IPNodeCreateFailedException extends IPConfigException {
	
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
  "$Revision: @(#)39 1.4 snmp/src/com/syrerio/core/ipconfig/IPNodeCreateFailedException.java, mm_snmp, tks_2.1 01/03/01 08:36:08 $";

  public IPNodeCreateFailedException(String natName, String ipName, Exception ex) 
  {
    // The address is substituted first and the NAT name second, the reverse of the parameter
    // order, and ex is kept as the root cause.
    super(fng_ic_msg.FNGIC1000E, ipName, natName, ex);
  }
}
