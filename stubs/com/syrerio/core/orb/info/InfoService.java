// Stand-in for the framework's info service: orbset names, ids and attributes kept in java.util.prefs
// (userRoot) under info/<namespace>; the orbsets' own data lies under orbsets/<id>.
package com.syrerio.core.orb.info;

import com.syrerio.core.orb.Orb;

import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class InfoService implements IInfoService {
	private static final InfoService service = new InfoService();

	public static IInfoService getInfoService() {
		return service;
	}

	private static Preferences namespace(int namespace) {
		return Preferences.userRoot().node("info/" + namespace);
	}

	private static void flush(Preferences node) throws InfoException {
		try {
			node.flush();
		} catch (BackingStoreException e) {
			throw new InfoException(e.toString());
		}
	}

	/** Hands out the next orbset id of the namespace. */
	public static synchronized OrbsetOid allocOrbsetId(int namespace) throws InfoException {
		Preferences ns = namespace(namespace);
		int id = ns.getInt("lastOrbsetId", 0) + 1;
		ns.putInt("lastOrbsetId", id);
		flush(ns);
		return new OrbsetOid(id);
	}

	public synchronized void createOrbset(OrbsetOid oid, String name, Properties attributes) throws InfoException {
		Preferences names = namespace(Orb.getNamespaceOid()).node("names");
		if (names.get(name, null) != null) throw new InfoException("orbset " + name + " already exists");
		Preferences attrs = namespace(Orb.getNamespaceOid()).node("attributes/" + oid);
		for (String key : attributes.stringPropertyNames()) attrs.put(key, attributes.getProperty(key));
		names.put(name, oid.toString());
		flush(namespace(Orb.getNamespaceOid()));
	}

	public synchronized OrbsetOid getOrbsetByName(String name, int namespace) throws InfoException {
		String id = namespace(namespace).node("names").get(name, null);
		return id == null ? null : new OrbsetOid(Integer.parseInt(id));
	}

	public synchronized void destroyOrbset(OrbsetOid oid, boolean force) throws InfoException {
		try {
			Preferences ns = namespace(Orb.getNamespaceOid());
			Preferences names = ns.node("names");
			for (String name : names.keys()) {
				if (names.get(name, "").equals(oid.toString())) names.remove(name);
			}
			ns.node("attributes/" + oid).removeNode();
			// A subtree made in this process is only removed from disk once it has been synced.
			Preferences orbset = Preferences.userRoot().node("orbsets/" + oid);
			orbset.sync();
			orbset.removeNode();
			ns.flush();
			Preferences.userRoot().node("orbsets").flush();
		} catch (BackingStoreException e) {
			throw new InfoException(e.toString());
		}
	}
}
