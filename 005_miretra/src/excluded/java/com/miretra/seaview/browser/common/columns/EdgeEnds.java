package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.views.Item;

/**
 * The two items at the ends of a graph edge, seen from the given item.
 */
public class EdgeEnds {

  private final GraphEdge edge;
  private final Item ends[];

  /**
   * The first end is the given item and the second is the item the model finds for the edge
   * target, which may be null if the model has none.
   */
  public EdgeEnds(Item item, GraphEdge edge) {
    this.edge = edge;

    ends = new Item[2];

    ends[0] = item;
    ends[1] = item.getModel().findItem(edge.target);
  }

  public Item endAt(byte direction) {
    return ends[direction];
  }

  public GraphEdge getEdge() {
    return edge;
  }

}
