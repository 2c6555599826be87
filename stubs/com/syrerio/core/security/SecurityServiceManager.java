// Stand-in for the framework's security service: each resource is the java.util.prefs node
// security/resources/<path> under userRoot, holding its type as objectClass and its attributes.
package com.syrerio.core.security;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

public class SecurityServiceManager {
	private static final String TYPE = "objectClass";

	private static Preferences resources() {
		return Preferences.userRoot().node("security/resources");
	}

	public static synchronized ISecurityIdentity addResource(String path, String type, Attributes attrs, boolean inherit)
		throws NamingException, BackingStoreException {
		Preferences node = resources().node(path);
		node.put(TYPE, type);
		for (NamingEnumeration e = attrs.getAll(); e.hasMore(); ) {
			Attribute attr = (Attribute) e.next();
			node.put(attr.getID(), String.valueOf(attr.get()));
		}
		node.flush();
		return new ISecurityIdentity() {};
	}

	/** The resource's attributes, its objectClass among them. */
	public static synchronized Attributes getResAttributes(int kind, String path)
		throws UnauthorizedException, BackingStoreException {
		if (!resources().nodeExists(path) || resources().node(path).get(TYPE, null) == null)
			throw new UnauthorizedException(path);
		Preferences node = resources().node(path);
		BasicAttributes attrs = new BasicAttributes();
		for (String key : node.keys()) attrs.put(key, node.get(key, null));
		return attrs;
	}

	public static synchronized void removeResource(int kind, String path)
		throws UnauthorizedException, BackingStoreException {
		getResAttributes(kind, path);
		Preferences node = resources().node(path);
		Preferences parent = node.parent();
		node.removeNode();
		parent.flush();
	}
}
