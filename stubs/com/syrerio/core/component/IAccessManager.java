// Stand-in for the framework's access manager, which hands out services by name.
package com.syrerio.core.component;

public interface IAccessManager {
	Object getService(String name, Object context) throws Exception;
}
