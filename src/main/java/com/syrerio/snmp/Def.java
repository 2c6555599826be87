package com.syrerio.snmp;

/**
 * A named definition of the SNMP API's initial configuration, such as a user.
 */
public class Def {
	private final String name;

	public Def(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** A definition holds when its name is set. */
	public boolean verify() {
		return name != null && name.length() > 0;
	}

	public String toString() {
		return getClass().getSimpleName() + "(" + name + ")";
	}
}
