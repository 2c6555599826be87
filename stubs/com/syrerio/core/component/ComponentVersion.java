// Stand-in for the framework's base of version classes.
package com.syrerio.core.component;

public abstract class ComponentVersion {
	public abstract String getMyVersion();

	public abstract String getMyFullVersion();
}
