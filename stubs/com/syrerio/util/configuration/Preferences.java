// Stand-in for the framework's configuration store: one node of an orbset, kept in java.util.prefs
// (userRoot), where each orbset is a node of its own.
package com.syrerio.util.configuration;

import java.io.IOException;
import java.util.prefs.BackingStoreException;

public class Preferences {
	/** The node of the orbset that holds this node. */
	final java.util.prefs.Preferences orbset;
	final java.util.prefs.Preferences node;

	Preferences(java.util.prefs.Preferences orbset, java.util.prefs.Preferences node) {
		this.orbset = orbset;
		this.node = node;
	}

	/** The path of this node inside its orbset, such as /resources/ip/addresses. */
	public String fullName() {
		String path = node.absolutePath().substring(orbset.absolutePath().length());
		return path.length() == 0 ? "/" : path;
	}

	public String name() {
		return node.name();
	}

	/** The node at the relative path, created when it does not exist. */
	public Preferences node(String path) {
		return new Preferences(orbset, node.node(path));
	}

	public boolean nodeExists(String path) {
		try {
			return node.nodeExists(path);
		} catch (BackingStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The parent node, or null at the top of the orbset. */
	public Preferences parent() {
		if (node.absolutePath().equals(orbset.absolutePath())) return null;
		return new Preferences(orbset, node.parent());
	}

	public Preferences[] children() {
		try {
			String[] names = node.childrenNames();
			Preferences[] kids = new Preferences[names.length];
			for (int i = 0; i < names.length; i++) kids[i] = node(names[i]);
			return kids;
		} catch (BackingStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	public String[] keys() {
		try {
			return node.keys();
		} catch (BackingStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	public String get(String key, String def) {
		return node.get(key, def);
	}

	public void put(String key, String value) {
		node.put(key, value);
	}

	public int getInt(String key, int def) {
		return node.getInt(key, def);
	}

	public void putInt(String key, int value) {
		node.putInt(key, value);
	}

	/** Removes the key and returns its old value, or null where it had none. */
	public String remove(String key) {
		String old = node.get(key, null);
		node.remove(key);
		return old;
	}

	public void removeNode(String child) {
		try {
			node.node(child).removeNode();
		} catch (BackingStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	public void flush() throws IOException {
		try {
			node.flush();
		} catch (BackingStoreException e) {
			throw new IOException(e);
		}
	}
}
