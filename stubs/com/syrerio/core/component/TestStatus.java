// Stand-in for the framework's result of a component self test.
package com.syrerio.core.component;

public class TestStatus {
	private final int status;

	public TestStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
