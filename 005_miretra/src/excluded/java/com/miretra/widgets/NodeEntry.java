package com.miretra.widgets;

import com.miretra.foundation.views.Item;

import java.util.List;

/**
 * Pairs an item with its child and parent lists, holding the lists as given.
 */
public class NodeEntry {

	public final Item node;
    public final List children;
    public final List parents;

    public NodeEntry(Item node, List list, List list1) {
        this.node = node;
        children = list;
        parents = list1;
    }

    public String toString() {
        return node.toString();
    }
}
