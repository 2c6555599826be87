// Stand-in for the framework's directory: searches the resources that the security service stand-in
// keeps under security/resources in java.util.prefs (userRoot).
package com.syrerio.tmd;

import java.util.Enumeration;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class DcInstance {

	/** The resources below context whose objectClass is the X of the filter "(objectClass=X)". */
	public NamingEnumeration search(String context, String filter, SearchControls controls) throws NamingException {
		String type = filter.substring(filter.indexOf('=') + 1, filter.lastIndexOf(')'));
		Vector<SearchResult> found = new Vector<>();
		try {
			Preferences resources = Preferences.userRoot().node("security/resources");
			if (resources.nodeExists(context)) collect(resources.node(context), type, found);
		} catch (BackingStoreException e) {
			throw new NamingException(e.toString());
		}
		final Enumeration<SearchResult> results = found.elements();
		return new NamingEnumeration<SearchResult>() {
			public boolean hasMore() { return results.hasMoreElements(); }
			public SearchResult next() { return results.nextElement(); }
			public boolean hasMoreElements() { return results.hasMoreElements(); }
			public SearchResult nextElement() { return results.nextElement(); }
			public void close() {}
		};
	}

	private void collect(Preferences node, String type, Vector<SearchResult> found) throws BackingStoreException {
		for (String name : node.childrenNames()) {
			Preferences child = node.node(name);
			if (type.equals(child.get("objectClass", null))) {
				BasicAttributes attrs = new BasicAttributes();
				attrs.put("cn", name);
				attrs.put("objectClass", type);
				found.add(new SearchResult(name, null, attrs));
			}
			collect(child, type, found);
		}
	}
}
