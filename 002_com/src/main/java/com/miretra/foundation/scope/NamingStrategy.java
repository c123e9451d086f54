package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.HiNode;

/**
 * Naming strategies are interpreted by AbstractTreeBuilder
 * descendents to help them with the packaging.
 */
public interface NamingStrategy {

    /**
     * Returns the package path of a node that has no named element; null means the node is
     * unpackaged.
     */
    public String packageOf(ModelNode node);

    public String alternateName();
    
    public char separator();
    
    public HiNode resolveNode(ModelNode node, String name,
            Object state);
    
    /**
     * Depth of 1 makes resolvePath return the parent itself for a top-level name.
     */
    public int depthOf(Object state);
    public Object newState();
    
}
