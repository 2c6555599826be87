package com.syrerio.snmp.metadata;

import com.syrerio.core.component.ComponentVersion;

/**
 * The <code>ComponentVersion</code> carries various information about
 * the products version and the components version, release and fix 
 * pack level.  All version methods return a <code>String</code>.
 */
public class MibData_Version extends ComponentVersion
{
  /**
   * Framework version - 5.1.1
   */
  public static final String TMOS_ver = "5";
  
  /**
   * Framework update version - 5.1.1
   */
  public static final String TMOSupd_ver = "1";
  
  /**
   * This code component version - 5.1.1
   */
  public static final String COMP_ver = "1";
  
  /**
   * Build level - 200104012226
   */
  public static final String BuildLevel = "200104012226";
  
  /**
   * Product version - 5.1.1
   */
  public static final String version = "5.1.1";
  
  /**
   * Folded at compile time into the constant "5.1.1-200104012226", so classes that read this field
   * directly keep the old text until they are recompiled. The version field is its own literal and
   * is not built from TMOS_ver, TMOSupd_ver and COMP_ver, so it must be edited alongside them.
   */
  public static final String fullVersion = version + "-" + BuildLevel;

  /**
   * Retrieves the full version of this product (also known as the build 
   * version); the format of this string is X.Y.Z-B, where X, Y and Z are
   * integers and B is a sequence of digits (usually a date). For example:
   * 5.1.11-200101011200
   */
  public static String getFullVersion()
  {
    return fullVersion;
  }

  /**
   * Retrieves the full version of this product (also known as the build 
   * version); the format of this string is X.Y.Z-B, where X, Y and Z are
   * integers and B is a sequence of digits (usually a date). For example:
   * 5.1.11-200101011200
   */
  public String getMyFullVersion()
  {
    // Returns the same constant as the static getFullVersion, so the two always agree.
    return fullVersion;
  }

  /**
   * Retrieves the version for this product (also known as the branding
   * version). The format of this string is X.Y.Z, where X, Y and Z are
   * integers.
   */
  public String getMyVersion()
  {
    return version;
  }

  /**
   * Retrieves the version for this product (also known as the branding
   * version). The format of this string is X.Y.Z, where X, Y and Z are
   * integers.
   */
  public static String getVersion()
  {
    return version;
  }

  /**
   * Prints the product version.
   */
  public static void main(String[] args)
  {
    // Prints only the branding version, here 5.1.1, never the build level.
    System.out.println(getVersion());
  }
}
