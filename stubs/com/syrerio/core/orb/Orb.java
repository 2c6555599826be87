// Stand-in for the framework's ORB: only the namespace that orbsets belong to.
package com.syrerio.core.orb;

public class Orb {
	public static int getNamespaceOid() {
		return 1;
	}
}
