package com.miretra.lang.java.nodes;

import com.miretra.foundation.graph.GraphElement;

/**
 * Jar-like node without a jar path. Its names and key come from the graph element.
 */
public class PomNode extends JarNode {

    public PomNode(GraphElement graphElement) {
        // A null path makes getKey and the names fall back to the element.
        super(graphElement, null);
    }


    @Override
    public final String getShortName(boolean bParens) {
        return graphElement.toString();
    }


    @Override
    public final String getFullName(boolean bParens) {
        return graphElement.toString();
    }


    @Override
    public String getKindName() {

        return "pom";
    }


    @Override
    public final int getTypeOrder() {
        // 50 matches the "pom" depth scope in NodeTypes.
        return 50;
    }
}
