package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeFilter;

/**
 * This class defines a scope that consists of the union of a set of
 * scopes.
 *
 */
public class AnyOfScope extends NamedScope {

    /**
     * The array is stored as given, so later changes by the caller change what this scope accepts.
     */
    final NodeFilter[] scopes;

    /**
     * Constructor for AnyOfScope.java
     * 
     * @param name
     *            of scope
     * @param scopes
     *            to use
     */
    protected AnyOfScope(String name, NodeFilter[] scopes) {
        super(name);
        this.scopes = scopes;
    }

    /**
     * @see com.miretra.foundation.hiView.NodeFilter#accepts(com.miretra.foundation.hiView.HiViewNode)
     */
    public final boolean accepts(HiViewNode node) {
        // Stops at the first accepting scope; an empty array accepts nothing.
        for (int i = 0; i < scopes.length; i++)
            if (scopes[i].accepts(node))
                return true;
        return false;
    }

}
