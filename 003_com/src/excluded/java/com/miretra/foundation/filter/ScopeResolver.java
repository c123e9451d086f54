/*
 * Resolves a scope name to the node filter registered under it.
 */
package com.miretra.foundation.filter;

public interface ScopeResolver {
	
	public NodeFilter scopeFor(String s);

}
