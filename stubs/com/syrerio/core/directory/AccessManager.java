// Stand-in for the framework's access manager: creates each service registered in
// components.properties (service.<name>=<class>) once, starts it and hands it out.
package com.syrerio.core.directory;

import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.service.IService;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AccessManager implements IAccessManager {
	private final Map<String, Object> services = new HashMap<>();

	/** The project's registry of bundles and services. */
	public static Properties components() throws IOException {
		Properties components = new Properties();
		try (InputStream in = AccessManager.class.getResourceAsStream("/components.properties")) {
			components.load(in);
		}
		return components;
	}

	/** The started service registered under name, or null where none is. */
	public synchronized Object getService(String name, Object context) throws Exception {
		Object service = services.get(name);
		if (service == null) {
			String className = components().getProperty("service." + name);
			if (className == null) return null;
			try {
				service = Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (InvocationTargetException e) {
				throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
			}
			((IService) service).startup();
			services.put(name, service);
		}
		return service;
	}
}
