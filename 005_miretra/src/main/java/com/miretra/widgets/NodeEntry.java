/*
 * Holds a HiNode with children and parents lists; its string form is the node's alone.
 */
package com.miretra.widgets;

import com.miretra.foundation.hinode.HiNode;

import java.util.List;

public class NodeEntry {

	public final HiNode node;
    public final List children;
    public final List parents;

    public NodeEntry(HiNode node, List list, List list1) {
        this.node = node;
        children = list;
        parents = list1;
    }

    public String toString() {
        return node.toString();
    }
}
