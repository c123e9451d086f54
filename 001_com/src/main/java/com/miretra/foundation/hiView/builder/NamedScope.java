package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hinode.NodeFilter;

/**
 * This class defines a named scope.
 *
 */
public abstract class NamedScope implements NodeFilter {

    /**
     * Name for scope
     */
    protected final String name;

    /**
     * Creates a new named scope with the given name
     * 
     * @param name
     *            of the new scope
     */
    public NamedScope(String name) {
        // The name doubles as the registry key through toString(), so it should be unique within a
        // registry.
        this.name = name;
    }

    /**
     * Accessor for name.
     * 
     */
    public final String getName() {
        return name;
    }

    /**
     * Returns the name as its string representation
     * 
     * @return name
     */
    public final String toString() {
        // Final so that the registry's toString()-based naming cannot be changed by subclasses.
        return name;
    }
}
