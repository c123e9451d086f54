/*
 * Pairs a HiNode with an integer count; its string form is the node's alone.
 */
package com.miretra.widgets;

import com.miretra.foundation.hinode.HiNode;

public class NodeCount {
    public HiNode node;

    public int count;

    public NodeCount(HiNode item, int i) {
        node = item;
        count = i;
    }

    public String toString() {
        return node.toString();
    }

}
