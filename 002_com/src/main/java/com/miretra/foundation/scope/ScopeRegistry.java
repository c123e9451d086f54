/*
 * Maps lowercased names to node filters so that createFilter can look scopes up by name, ignoring
 * case. The seven general filters are static and shared by every registry. Each instance registers
 * them in its constructor, and subclasses add their own through register, registerUnder,
 * newDepthScope and newAnyOfScope.
 */
package com.miretra.foundation.scope;

import java.util.HashMap;
import java.util.Map;

import com.miretra.foundation.hinode.FilterFactory;
import com.miretra.foundation.hinode.GlobalFilter;
import com.miretra.foundation.hinode.NodeFilter;

/**
 * Holds the built-in scopes, and a registry that maps a string
 * lookup-key to a scope.
 */
public class ScopeRegistry implements FilterFactory {
    
    // general scopes
    public static final NodeFilter generalScope = new GlobalFilter();
    public static final NodeFilter rootScope = new RootScope();
    public static final NodeFilter containerScope = new ContainerScope();
    public static final NodeFilter leafScope = new LeafScope();
    public static final NodeFilter virtualScope = new VirtualScope();
    public static final NodeFilter entityScope = new EntityScope();
    public static final NodeFilter extensionScope = new ExtensionScope();

    /**
     * Held per instance; a later registration under the same name replaces the earlier one.
     */
    private final Map<String, NodeFilter> scopesByName = new HashMap<String, NodeFilter>();
    
    public ScopeRegistry() {
        register(generalScope);
        register(rootScope);
        register(containerScope);
        register(leafScope);
        register(virtualScope);
        register(entityScope);
        register(extensionScope);
    }
    
    /**
     * Registers the given scope under its name.
     */
    protected NodeFilter register(NodeFilter scope) {
        // The key is the scope's toString in lower case; NamedScope returns its name, so "Package"
        // and "package" share one slot.
        return registerUnder(scope, scope.toString().toLowerCase());
    }

    /**
     * Registers the given scope under the supplied name.
     */
    protected NodeFilter registerUnder(NodeFilter scope, String name) {
        scopesByName.put(name, scope);
        return scope;
    }

    protected NodeFilter newDepthScope(String scopeName, int depth) {
        return register(new DepthScope(scopeName, depth));
    }

    protected NodeFilter newAnyOfScope(String scopeName, NodeFilter[] scopes) {
        return register(new AnyOfScope(scopeName, scopes));
    }

    @Override
    public final NodeFilter createFilter(String scopeName) {
        // The lookup lowercases too, so "ROOT" finds the root scope; a null name fails with
        // NullPointerException.
        NodeFilter scope =  scopesByName.get(scopeName.toLowerCase());
        
        if (scope == null) {
            // An unknown name is an error rather than a null result.
            throw new IllegalArgumentException("Unknown scope '" + scopeName + "'");
        }
        
        return scope;
    }
}
