/*
 * Reports a malformed address. The caller chooses the message key, so one class serves several
 * messages from the shared fng_ic_msg catalog.
 */
package com.syrerio.core.ipconfig;

public class InvalidIPAddressException extends IPConfigException {
	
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
	"$Revision: @(#)41 1.4 snmp/src/com/syrerio/core/ipconfig/InvalidIPAddressException.java, mm_snmp, tks_2.1 01/03/01 08:35:51 $";

  public InvalidIPAddressException(String key, String ipAddress)
  {
    // The address is the only substitution value, and no root exception is chained because null is
    // passed.
    super(key, ipAddress, null);
  }
}
