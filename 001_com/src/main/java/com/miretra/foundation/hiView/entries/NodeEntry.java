/*
 * Holds a hierarchy node with a payload and an index, all fixed at construction; its string form
 * is the node's.
 */
package com.miretra.foundation.hiView.entries;

import com.miretra.foundation.hinode.HiNode;

public  class NodeEntry {

    public  final HiNode node;
    
    public final Object payload;
    
    public final int index;
    
    public NodeEntry(HiNode node, Object payload, int index) {
      this.node = node;
      this.payload = payload;
      this.index = index;
    }

    @Override
    public String toString() {
      return node.toString();
    }
  }
