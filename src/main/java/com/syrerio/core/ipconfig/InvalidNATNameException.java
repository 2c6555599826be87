/*
 * Reports a rejected NAT name. The caller picks the message key from the fng_ic_msg catalog, and
 * the offending name is substituted into that message.
 */
package com.syrerio.core.ipconfig;

public class InvalidNATNameException extends IPConfigException 
{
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
	"$Revision: @(#)43 1.4 snmp/src/com/syrerio/core/ipconfig/InvalidNATNameException.java, mm_snmp, tks_2.1 01/03/01 08:35:57 $";

  /**
   * 
   * @param natName the (invalid) natName
   */
  public InvalidNATNameException(String key, String natName)
  {
    // No underlying exception is chained, since null is passed, so only the key and the name
    // describe the failure.
    super(key, natName, null);
  }
  
}
