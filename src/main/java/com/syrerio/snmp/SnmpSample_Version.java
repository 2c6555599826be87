package com.syrerio.snmp;

import com.syrerio.core.component.ComponentVersion;

public class SnmpSample_Version extends ComponentVersion
{
	/**
	 * Version constants for this component. fullVersion is version, a hyphen and BuildLevel.
	 */
	public final static String TMOS_ver	= "5";				// TMOS version
	public final static String TMOSupd_ver	= "1";			// TMOS update level
	public final static String COMP_ver	= "1";				// Component version
	public final static String BuildLevel	= "200104012226";	// Build level timestamp
	public final static String version  = "5.1.1";
	public final static String fullVersion = version + "-" + BuildLevel;

	public SnmpSample_Version() {}
	public  String getMyVersion() { return version; }
	public  String getMyFullVersion() { return fullVersion; }
	public static String getVersion() { return version; }
	public static String getFullVersion() { return fullVersion; }

	public static void main(String[] args) {

		System.out.println(getVersion());

	}
}
