package com.syrerio.core.ipconfig;

import com.syrerio.core.ipconfig.tms.fng_ic_msg;

/**
 * Two keys: FNGIC1007E for an unusable value, FNGIC1008E for a value outside numeric bounds.
 */
public class InvalidIPNodeValueException extends IPConfigException {
	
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
  "$Revision: @(#)49 1.4 snmp/src/com/syrerio/core/ipconfig/InvalidIPNodeValueException.java, mm_snmp, tks_2.1 01/03/01 08:35:54 $";

	/**
	 * There was an error in adding or modifying the IP configuration record 
	 * since one of its values was not valid.
	 * The error should show both the property and the value.
	 */
  public InvalidIPNodeValueException(String key, String value) 
  {
    // Value is substituted first, then the property key. No root cause is attached.
    super(fng_ic_msg.FNGIC1007E, value, key, null);
  }

	/**
	 * There was an error in adding or modifying the IP configuration record 
	 * since one of its values was out of the allowed range.
	 * The error should show both the property and the value.
	 */
  public InvalidIPNodeValueException(String key, String value, int minBound, int maxBound) 
  {
    // Bounds are boxed to fit the Object array. For example, key "retries", value "9" and bounds 0
    // and 5 give substitutions {"9", "retries", 0, 5}.
    super(fng_ic_msg.FNGIC1008E, new Object[] { value, key, new Integer(minBound), new Integer(maxBound) }, null);
  }
}
