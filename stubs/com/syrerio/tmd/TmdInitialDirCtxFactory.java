// Stand-in for the framework's directory context factory.
package com.syrerio.tmd;

import java.util.Hashtable;

public class TmdInitialDirCtxFactory {
	public TopOrgUnit getInitialContext(Hashtable env) {
		return new TopOrgUnit();
	}
}
