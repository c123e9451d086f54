/*
 * Pairs a view node with an order and a level so nodes can be sorted: by level ascending, then by
 * order descending within one level, while getNode and toString simply pass through to the node.
 */
package com.miretra.foundation.hiView.entries;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeHolder;

public class RankedNode implements NodeHolder, Comparable {
  
  public HiViewNode node;
  public int order;
  public int level;
  
  public RankedNode(HiViewNode node, int order) {
    this.node = node;
    this.order = order;
  }

  public RankedNode(HiViewNode node, int order, int level) {
    this.node = node;
    this.order = order;
    this.level = level;
  }

  @Override
  public HiViewNode getNode() {
    return node;
  }

  @Override
  public String toString() {
    return node.toString();
  }

  /**
   * With equal levels, this order 5 against rn order 3 gives Integer(3).compareTo(5) < 0, so the
   * higher order sorts first.
   */
  public int compareWith(RankedNode rn) {

    if(level == rn.level) {

      return new Integer(rn.order).compareTo(order);

    } else {

      return new Integer(level).compareTo(rn.level);

    }

  }

  @Override
  public int compareTo(Object node) {
    return this.compareWith((RankedNode) node);
  }
}
