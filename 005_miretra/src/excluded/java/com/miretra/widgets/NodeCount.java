package com.miretra.widgets;

import com.miretra.foundation.views.Item;

/**
 * Pairs an item with a count; toString shows only the item.
 */
public class NodeCount {
    public Item node;

    public int count;

    public NodeCount(Item item, int i) {
        node = item;
        count = i;
    }

    public String toString() {
        return node.toString();
    }

}
