// Stand-in for the framework's view of a component that it monitors.
package com.syrerio.core.component;

import com.syrerio.util.DisplayableText;

public interface IMonitorableComponent {
	Status getStatus();

	String getVersion();

	TestStatus basicTest();

	TestStatus fullTest();

	DisplayableText getDescription();
}
