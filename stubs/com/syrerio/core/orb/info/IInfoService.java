// Stand-in for the framework's info service, which names and numbers orbsets.
package com.syrerio.core.orb.info;

import java.util.Properties;

public interface IInfoService {
	void createOrbset(OrbsetOid oid, String name, Properties attributes) throws InfoException;

	/** The orbset of that name, or null when there is none. */
	OrbsetOid getOrbsetByName(String name, int namespace) throws InfoException;

	void destroyOrbset(OrbsetOid oid, boolean force) throws InfoException;
}
