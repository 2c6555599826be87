// Stand-in for the framework's permission to run a component, granted by the host's policy.
package com.syrerio.core.component;

import java.security.BasicPermission;

public class ComponentPermission extends BasicPermission {
	public ComponentPermission(String name) {
		super(name);
	}
}
