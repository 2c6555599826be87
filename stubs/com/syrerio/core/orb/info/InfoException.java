// Stand-in for the framework's info service failure.
package com.syrerio.core.orb.info;

public class InfoException extends Exception {
	public InfoException(String message) {
		super(message);
	}
}
