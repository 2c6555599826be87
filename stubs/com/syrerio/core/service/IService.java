// Stand-in for the framework's service life cycle.
package com.syrerio.core.service;

public interface IService {
	void startup();

	void shutdown();
}
