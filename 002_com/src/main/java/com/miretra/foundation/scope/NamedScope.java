package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.NodeFilter;

/**
 * The base class for scopes that have a (identifying) name. These built-in
 * scopes implement toString() as returning this name.
 */
public abstract class NamedScope implements NodeFilter {

    /**
     * This is the scope's identifier.
     */
    protected final String name;

    /**
     * The name doubles as the registry key, lowercased, through toString.
     */
    public NamedScope(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        // Final so registry lookup names cannot be changed by subclasses.
        return name;
    }

}
