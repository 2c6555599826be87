/*
 * Reports that an address is absent from a NAT. The exception is localized and draws its message
 * text from the fng_ic_msg catalog through IPConfigException.
 */
package com.syrerio.core.ipconfig;

import com.syrerio.core.ipconfig.tms.fng_ic_msg;

public class IPAddressNotFoundException extends IPConfigException {
	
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
	"$Revision: @(#)37 1.4 snmp/src/com/syrerio/core/ipconfig/IPAddressNotFoundException.java, mm_snmp, tks_2.1 01/03/01 08:36:02 $";

  public IPAddressNotFoundException(String natName, String ipName, Exception ex)
  {
    // The address becomes the first substitution value and the NAT name the second, which reverses
    // this constructor's parameter order.
    super(fng_ic_msg.FNGIC1006E, ipName, natName, ex);
  }
}
