// Stand-in for the framework's orbset identifier.
package com.syrerio.core.orb.info;

public class OrbsetOid {
	private final int id;

	OrbsetOid(int id) {
		this.id = id;
	}

	public boolean equals(Object o) {
		return o instanceof OrbsetOid && ((OrbsetOid) o).id == id;
	}

	public int hashCode() {
		return id;
	}

	public String toString() {
		return String.valueOf(id);
	}
}
