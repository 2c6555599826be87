package com.syrerio.core.ipconfig;

import com.syrerio.util.ex.LocalizedException;

/**
 * Base of every IP configuration exception. Each constructor resolves msgKey against the same
 * message bundle, so keys must exist there.
 */
public class IPConfigException extends LocalizedException {

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Vendor\n"
			+ "\n"
			+ "5698-TKS\n"
			+ "\n"
			+ "Copyright Acme Vendor 1999, 2001 All Rights Reserved\n"
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Acme Vendor.\n";
	private static final String sClassRevision = 
	"$Revision: @(#)38 1.4 snmp/src/com/syrerio/core/ipconfig/IPConfigException.java, mm_snmp, tks_2.1 01/03/01 08:36:05 $";

	/**
	 * Constructs an IPConfig Exception without substitution data.
	 * @param msgKey Message key.
	 * @param e Root exception.
	 */
	public IPConfigException(String msgKey, Exception e) {
		// Every overload names this same bundle. A new subclass key must be added to it, or the
		// message cannot be resolved.
		super(msgKey, 
				"com.syrerio.core.ipconfig.tms.fng_ic_msg", 
				e);
	}
	 
	/**
	 * Constructs an IPConfig Exception with substitution data.
	 * @param msgKey Message key.
	 * @param parm1 First substitution string
	 */
	public IPConfigException(String msgKey, Object parm1, Exception e) {
		// One substitution value.
		super(msgKey, 
				"com.syrerio.core.ipconfig.tms.fng_ic_msg", 
				parm1, 
				e);
	}

	/**
	 * Constructs an IPConfig Exception with substitution data.
	 * @param msgKey Message key.
	 * @param parm1 First substitution string
	 * @param parm2 Second substitution string
	 */
	public IPConfigException(String msgKey, Object parm1, Object parm2, Exception e) {
		// Two substitution values, filled in the order given. Subclasses pass the address before
		// the NAT name.
		super(msgKey, 
				"com.syrerio.core.ipconfig.tms.fng_ic_msg",
				parm1, 
				parm2, 
				e);
	}

	/**
	 * Constructs an IPConfig Exception with substitution data.
	 */
	public IPConfigException(String msgKey, Object[] parms, Exception e) {
		// Array form for three or more substitutions. InvalidIPNodeValueException uses it to pass
		// four values.
		super(msgKey,
				"com.syrerio.core.ipconfig.tms.fng_ic_msg",
				parms,
				e);
	}

}
