/*
 * Wraps a graph node as a view node whose path is the node's text, split at the builder's
 * separator into a last segment and a prefix. HiDicerViewBuilder uses that prefix to nest nodes,
 * and the builder's sorted flag decides whether each node is a container.
 */
package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.HiNodeBase;

/**
 * This class defines a node of the HiDicer view whose label is the string
 * form of the underlying graph node.
 * 
 * 
 */
class DicerViewNode extends HiNodeBase {

    final HiDicerViewBuilder builder;

    /**
     * Constructor for DicerViewNode.java
     * 
     */
    DicerViewNode(HiDicerViewBuilder builder, Node node) {
        super(node);
        this.builder = builder;
    }

    public String getLabel(boolean fullname) {
        return getPath(fullname);
    }

    public String getPath(boolean fullName) {
        return getModel().toString();
    }

    public String getShortName(boolean fullName) {
        String label = getPath(false);
        // With separator '.' and path "a.b.c" the short name is "c"; with no separator the whole
        // path is returned.
        int pos = label.lastIndexOf(builder.getSeparator());
        return pos == -1 ? label : label.substring(pos + 1);
    }

    public String getActiveHierarchy() {
        String label = getPath(false);
        int pos = label.lastIndexOf(builder.getSeparator());
        // "a.b.c" gives "a.b"; a path with no separator has no hierarchy and yields null.
        return pos == -1 ? null : label.substring(0, pos);
    }

    /**
     * @see com.miretra.foundation.hiView.HiNodeBase#getItemType()
     */
    public String getItemType() {
        return builder.dicer.getName();
    }

    public int getIndent() {
        // Every dicer node has this same indent, so none of them match the level-10 scopes built
        // in this package.
        return 27;
    }

    public boolean isContainer() {
        // True only when the structure builder is a PackageStructureBuilder.
        return builder.sorted;
    }

}
