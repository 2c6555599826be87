// Stand-in for the framework's directory: it knows the access manager alone.
package com.syrerio.core.directory;

public class Directory {
	private static final AccessManager accessManager = new AccessManager();

	public static Object lookup(String name) {
		return "AccessManager".equals(name) ? accessManager : null;
	}
}
