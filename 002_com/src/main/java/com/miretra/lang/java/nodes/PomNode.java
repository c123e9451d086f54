/*
 * Jar node for a pom, created without a path so its key falls back to the superclass key; name and
 * label both come from the graph node's toString, and it sorts at 50.
 */
package com.miretra.lang.java.nodes;

import com.miretra.foundation.graph.Node;

public class PomNode extends JarNode {

    public PomNode(Node graphElement) {
        super(graphElement, null);
    }


    @Override
    public final String computeName(boolean bParens) {
        return graphNode.toString();
    }


    @Override
    public final String getLabel(boolean bParens) {
        return graphNode.toString();
    }


    @Override
    public String getTypeName() {

        return "pom";
    }


    @Override
    public final int getIndex() {
        return 50;
    }
}
