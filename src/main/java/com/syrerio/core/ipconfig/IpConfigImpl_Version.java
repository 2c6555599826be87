package com.syrerio.core.ipconfig;

import com.syrerio.core.component.ComponentVersion;

/**
 * This class defines the version and fullVersion strings for this bundle.
 * The version can be printed via the main method.
 */

public class IpConfigImpl_Version extends ComponentVersion {
	public static final String TMOS_ver = "5";
	public static final String TMOSupd_ver = "2";
	public static final String COMP_ver = "0";
	public static final String BuildLevel = "200104012226";
	public static final String version = "5.2.0";
	public static final String fullVersion = version + "-" + BuildLevel;

	public String getMyVersion()     { return version;     }
  public String getMyFullVersion() { return fullVersion; }

	public static String getVersion()     {   return version;    }
	public static String getFullVersion() {   return fullVersion;}

	public static void main(String[] args)
	{
	   // Prints only the short version, not the build level.
	   System.out.println(getVersion());
	}
}
