// Stand-in for the framework's statistics of a component; it counts nothing.
package com.syrerio.core.component;

public class Statistics {
	public Statistics(Status status, int count) {
	}
}
