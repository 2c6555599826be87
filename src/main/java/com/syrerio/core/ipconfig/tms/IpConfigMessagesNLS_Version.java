package com.syrerio.core.ipconfig.tms;

import com.syrerio.core.component.ComponentVersion;

/**
 * Version constants for this component. fullVersion is version, a hyphen and BuildLevel.
 */
public class IpConfigMessagesNLS_Version extends ComponentVersion
{
	public final static String TMOS_ver	= "5";				// TMOS version
	public final static String TMOSupd_ver	= "2";			// TMOS update level
	public final static String COMP_ver	= "0";				// Component version
	public final static String BuildLevel	= "200104012226";	// Build level timestamp
	public final static String version  = "5.2.0";
	public final static String fullVersion = version + "-" + BuildLevel;

	public IpConfigMessagesNLS_Version() {}
	public  String getMyVersion() { return version; }
	public  String getMyFullVersion() { return fullVersion; }
	public static String getVersion() { return version; }
	public static String getFullVersion() { return fullVersion; }

	/**
	 * Prints only the short version string, not fullVersion.
	 */
	public static void main(String[] args) {

		System.out.println(getVersion());

	}
}
