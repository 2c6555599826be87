// Stand-in for the framework's identity of a secured resource.
package com.syrerio.core.security;

public interface ISecurityIdentity {
}
