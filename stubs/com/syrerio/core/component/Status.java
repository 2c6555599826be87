// Stand-in for the framework's run status of a component.
package com.syrerio.core.component;

public class Status {
	private int runStatus;

	public Status(int runStatus) {
		this.runStatus = runStatus;
	}

	public int getRunStatus() {
		return runStatus;
	}

	public void setRunStatus(int runStatus) {
		this.runStatus = runStatus;
	}
}
