/*
 * Jar-style item for a pom artifact, built with a null name. Its tooltip and description are both
 * the wrapped element's text, and the final overrides stop subclasses from changing them.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.graph.Node;

public class PomHierarchyNode extends JarNode {

    public PomHierarchyNode(Node content) {
        super (content, null);
    }

    @Override
    public final String getTooltip (boolean WPQN) {
        return element.toString();
    }

    @Override
    public final String describe (boolean WPQN) {
        return element.toString();
    }
    
    @Override
    public String getType() { return "pom"; }
    
    @Override
    public final int getBaseWeight() { return 50; }        
}
