// Stand-in for the framework's security service refusal, also given where a resource does not exist.
package com.syrerio.core.security;

public class UnauthorizedException extends Exception {
	public UnauthorizedException(String message) {
		super(message);
	}
}
