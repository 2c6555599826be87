// Stand-in for the framework's sign-in: login() accepts the principal that was set and gives a
// security context naming it. No credentials are checked.
package com.syrerio.core.security.acn.client;

import com.syrerio.core.security.common.ISecurityContext;

import javax.security.auth.login.LoginException;

public class AuthenticationContext {
	private String principal;
	private ISecurityContext context;

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public void login() throws LoginException {
		if (principal == null) throw new LoginException("no principal");
		final String name = principal;
		context = new ISecurityContext() {
			public String toString() {
				return name;
			}
		};
	}

	public ISecurityContext getSecurityContext() {
		return context;
	}
}
