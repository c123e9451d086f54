/*
 * A HashSet that stores only HiNode instances: add unwraps any HiNodeHolder to its node and
 * rejects anything else, and the helper methods read the set back as nodes.
 */
package com.miretra.foundation.hinode;

import java.util.Collection;
import java.util.HashSet;

/**
 * A set of nodes.
 */
public class NodeSet extends HashSet {

  public NodeSet() {
    super();
  }

  public NodeSet(Collection c) {
    super();
    // addAll goes through the overridden add, so every element is unwrapped and checked.
    addAll(c);
  }

  /**
   * Assures that only HiNode's are added to the set.
   */
  @Override
  public boolean add(Object ob) {
    HiNode n = null;
    if (ob instanceof HiNodeHolder) {
      n = ((HiNodeHolder) ob).getNode();
    }
    // A holder whose getNode returns null is rejected the same way as a non-holder.
    if (n == null) {
      // illegal
      throw new IllegalArgumentException("Not a HiNode (holder): " + ob);
    } else
      return super.add(n);
  }

  public NodeIterator nodeIterator() {
    return new NodeIterator(iterator());
  }

  public HiNode[] toNodeArray() {
    HiNode[] items = new HiNode[size()];
    toArray(items);
    return items;
  }

  public HiNode getSingle() {
    return size() == 1 ? (HiNode) iterator().next() : null;
  }

  /**
   * Folds findCommonAncestor2 pairwise over the set; an empty set gives null and a single node
   * gives itself.
   */
  public HiNode getCommonAncestor() {
    HiNode ca = null;
    for (NodeIterator i = nodeIterator(); i.hasNext();) {
      HiNode hn = i.next();
      if (ca == null) {
        ca = hn;
      } else
        ca = ca.findCommonAncestor2(hn);
    }
    return ca;
  }

}
