// Stand-in for the framework's privileged action that names the principal of an authentication.
package com.syrerio.core.security.common;

import com.syrerio.core.security.acn.client.AuthenticationContext;

import java.security.PrivilegedExceptionAction;

public class AcnInitializeAction implements PrivilegedExceptionAction<Object> {
	private final AuthenticationContext context;
	private final String principal;

	public AcnInitializeAction(AuthenticationContext context, String principal) {
		this.context = context;
		this.principal = principal;
	}

	public Object run() {
		context.setPrincipal(principal);
		return null;
	}
}
