// Stand-in for the framework's security context of a signed-in principal.
package com.syrerio.core.security.common;

public interface ISecurityContext {
}
