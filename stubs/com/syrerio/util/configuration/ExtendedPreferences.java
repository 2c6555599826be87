// Stand-in for the framework's configuration store: finds a node by orbset and path. An orbset is the
// java.util.prefs node orbsets/<orbset id or name> under userRoot.
package com.syrerio.util.configuration;

import com.syrerio.core.orb.info.OrbsetOid;

public class ExtendedPreferences extends Preferences {

	ExtendedPreferences(java.util.prefs.Preferences orbset, java.util.prefs.Preferences node) {
		super(orbset, node);
	}

	public static ExtendedPreferences forName(OrbsetOid oid, String path) {
		return forName(oid.toString(), path);
	}

	/** The node at the absolute path inside the named orbset, created when it does not exist. */
	public static ExtendedPreferences forName(String orbsetName, String path) {
		java.util.prefs.Preferences orbset =
			java.util.prefs.Preferences.userRoot().node("orbsets").node(orbsetName);
		return new ExtendedPreferences(orbset, orbset.node(path.substring(1)));
	}
}
