package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.GlobalScope;
import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.hiView.ScopeResolver;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a registry which holds a set of standard node filtering
 * scopes.
 *
 */
public class ScopeRegistry implements ScopeResolver {

    /**
     * Scope that condones any node.
     */
    public static final NodeFilter ANY = new GlobalScope();

    /**
     * Scope that condones root nodes
     */
    public static final NodeFilter ROOT = new RootScope();

    /**
     * Scope that condones container nodes
     */
    public static final NodeFilter CONTAINER = new ContainerScope();

    /**
     * Scope that condones leaf nodes
     */
    public static final NodeFilter LEAF = new LeafScope();

    /**
     * Scope that condones any virtual node
     */
    public static final NodeFilter VIRTUAL = new VirtualScope();

    /**
     * Scope that condones any model-derived entity node
     */
    public static final NodeFilter ENTITY = new EntityScope();

    /**
     * Scope that condones any extension node
     */
    public static final NodeFilter EXTENSION = new ExtensionScope();

    /**
     * Keys are lower-case scope names, so lookups through findScope are case-insensitive; a later
     * registration under the same name replaces the earlier one.
     */
    private final Map<String, NodeFilter> scopesByName = new HashMap<String, NodeFilter>();

    /**
     * Constructor for ScopeRegistry.java
     * 
     */
    public ScopeRegistry() {
        // ANY is registered by its toString(), which for GlobalScope is not shown here; the other
        // six register under their NamedScope names, such as "root" or "leaf".
        register(ANY);
        register(ROOT);
        register(CONTAINER);
        register(LEAF);
        register(VIRTUAL);
        register(ENTITY);
        register(EXTENSION);
    }

    /**
     * This method registers the given node filter, using lower case of the
     * filters name as the user visible name
     * 
     * @param scope
     *            node filter to register
     * @return registered scope
     */
    protected NodeFilter register(NodeFilter scope) {
        // The name is lower-cased here and again in findScope, so "Package" and "package" reach
        // the same entry.
        return registerAs(scope, scope.toString().toLowerCase());
    }

    /**
     * This method registers the given node filter using the given name
     * 
     * @param scope
     *            node filter to register
     * @param name
     *            name to use
     * @return registered scope
     */
    protected NodeFilter registerAs(NodeFilter scope, String name) {
        scopesByName.put(name, scope);
        return scope;
    }

    /**
     * This method registers a LevelScope based on the given parameters
     * 
     * @param name
     *            name of scope
     * @param level
     *            indent level
     * @return new scope
     */
    protected NodeFilter createLevelScope(String name, int level) {
        // Registering here, in a subclass field initializer or constructor, runs after the base
        // constructor, so the standard scopes are always present first.
        return register(new LevelScope(name, level));
    }

    /**
     * This method registers an AnyOfScope based on the given parameters
     * 
     * @param name
     *            name of scope
     * @param scopes
     *            node filters to use
     * @return new scope
     */
    protected NodeFilter createAnyOfScope(String name, NodeFilter[] scopes) {
        return register(new AnyOfScope(name, scopes));
    }

    /**
     * @see com.miretra.foundation.hiView.ScopeResolver#findScope(java.lang.String)
     */
    @Override
    public final NodeFilter findScope(String name) {
        // A null name throws NullPointerException here, before the unknown-scope check.
        NodeFilter scope = scopesByName.get(name.toLowerCase());
        // Unknown names fail fast rather than returning null, so callers never need a null check.
        if (scope == null)
            throw new IllegalArgumentException("Unknown scope '" + name + "'");
        else
            return scope;
    }

}
