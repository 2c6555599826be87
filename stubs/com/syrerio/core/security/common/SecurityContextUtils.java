// Stand-in for the framework's current security context, kept per thread.
package com.syrerio.core.security.common;

public class SecurityContextUtils {
	private static final ThreadLocal<ISecurityContext> current = new ThreadLocal<>();

	public static ISecurityContext getCurrentSecurityContext() {
		return current.get();
	}

	public static void setCurrentSecurityContext(ISecurityContext context) {
		current.set(context);
	}
}
