package com.syrerio.snmp;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Whether OCTET STRINGs (community names among them) are EBCDIC text, as on OS/390.
 */
public class Ebcdic {
	public static boolean useEBCDIC = false;

	static Charset charset() {
		return useEBCDIC ? Charset.forName("Cp1047") : StandardCharsets.ISO_8859_1;
	}
}
