package com.miretra.lang.java.hinode;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.ModelNode;

/**
 * Container node for a folder of class files; its pattern covers the whole folder.
 */
public class JFolderNode extends ModelNode {

    public JFolderNode(Node graphElement) {
        super(graphElement);
    }

    @Override
    public String computeName(boolean bParens) {
        // The graph node's own text serves as both name and label, with or without parens.
        return graphNode.toString();
    }

    @Override
    public String getLabel(boolean bParens) {
        return graphNode.toString();
    }

    @Override
    public boolean canHaveChildren() {
        // Always a container, even for a folder with no classes in it.
        return true;
    }

    /**
     * Sorts with the other outer containers, the jars (5), ahead of packages (10).
     */
    @Override
    public int getIndex() {
        return 5;
    }

    @Override
    public String getTypeName() {
        return "folder";
    }
}
