package com.miretra.foundation.graph.layout;

import com.miretra.logging.HeadwayLogger;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Orders nodes by descending priority and moves nodes right into the layer's spare columns, toward
 * the mean column of their neighbours.
 */
public class ColumnAssigner implements Comparator {

  /**
   * Runs three passes: top to bottom, bottom to top, then top to bottom again. The downward passes
   * never visit the last layer, and the upward pass never visits layer 0.
   */
  public void assignColumns2(LayoutGraph graph) {

    int columns = graph.getColumnCount();

    // for every layer from top to bottom, except the last one
    for(int i = 0; i < graph.getLayerCount() - 1; i++)

      assignLayer(graph, i, (byte) 0, columns);

    // and the same for from bottom to top
    for(int i = graph.getLayerCount() - 1; i > 0; i--)

      assignLayer(graph, i, (byte) 1, columns);

    // just repeat one more time to go from top to bottom

    for(int i = 0; i < graph.getLayerCount() - 1; i++)

      assignLayer(graph, i, (byte) 0, columns);
  }

  private void assignLayer(LayoutGraph graph, int layer, byte dir, int columns) {

    graph.logLine("AssignColumns for layer " + layer + " in direction " + LayoutGraph.DIRECTION_NAMES[dir]);

    LayoutNode[] nodes = graph.nodesInLayer(layer);

    // Spare columns. If there are none, the layer is left alone. For example, 10 columns and 7
    // nodes give 3.
    int slack = columns - nodes.length;

    // OK, let's move some of the nodes to the right to a better position
    if (slack > 0) {

      // we need to find the priority of the nodes, which is derived from the number
      // of edges in the same direction
      for (int i = 0; i < nodes.length; i++) {

        // Dummies get the highest priority, so no real node can push them aside. Two dummies tie,
        // so one can still push the other.
        nodes[i].priority =
          nodes[i].isDummy() ? Integer.MAX_VALUE : nodes[i].edges(dir).size();

        // just a check to be sure
        if (i > 0) {

          // Columns and indices must rise strictly from left to right, because shiftRight treats
          // nodes[index + 1] as the right-hand neighbour.
          if (nodes[i].effectiveColumn() <= nodes[i - 1].effectiveColumn() ||
              nodes[i].getIndex() <= nodes[i - 1].getIndex()) {

            throw new IllegalStateException("State error in layout algorithm - nodes not correctly sorted when assignColumns() is invoked");
          }

        }

      } // for node i is for running through all the nodes to fill priority

      // initialize the order in which will process the nodes
      LayoutNode[] order = new LayoutNode[nodes.length];
      System.arraycopy(nodes, 0, order, 0, nodes.length);

      // sort into priority order
      Arrays.sort(order, this);

      // now we process each of the nodes
      for (int i = 0; i < order.length; i++) {

        LayoutNode node = order[i];

        // Rounded mean column of the neighbours in this direction. For example, neighbours at
        // columns 2 and 5 give 3.5, which rounds to 4.
        int targetColumn = (int) Math.round(node.average(dir, true));

        // let us know what's going on
        HeadwayLogger.info("    Would like to move " + node + " to " + targetColumn);

        // we only interfere if the node would like to move right
        int shifts = targetColumn - node.effectiveColumn();

        if (shifts > 0) {

          // Never moves further than the spare columns. The loop stops at the first step that is
          // blocked.
          shifts = Math.min(shifts, slack);
          for (int s = 1; s <= shifts; s++) {

            HeadwayLogger.info("    Would like to move " + node + " one to the right");

            if (!shiftRight(nodes, node, columns))

              break;
          }

        } else if (shifts < 0) {

          HeadwayLogger.info("Errr - someone wants to move left???");

        } // which direction they want to go

      } // for node i (over order index)

    } // if we have available slots

  } // assignLayer

  /**
   * Moves the node one column right after first pushing its right-hand neighbour the same way,
   * recursively, unless the next column is free. Returns false if the node is already in the last
   * column before the limit or a higher-priority neighbour blocks it.
   */
  private boolean shiftRight(LayoutNode[] nodes, LayoutNode node, int limit) {

    boolean move = false;

    // only if his effective column is less than the last column before the limit
    if (node.effectiveColumn() < limit - 1) {

      // the next node has to move right out of his way first, unless it has a
      // higher priority
      LayoutNode next =
        node.getIndex() < nodes.length - 1 ? nodes[node.getIndex() + 1] : null;


      if (next == node) {
        int i = node.getIndex();

        int size = nodes.length;

        throw new RuntimeException("Whoops");

      }

      if (next == null) {

        move = true;

      } else if (next.effectiveColumn() > node.effectiveColumn() + 1) {

        // the next column is free
        move = true;

      } else if (node.priority < next.priority) {

        move = false;

      } else {

        // The neighbour moves before this node, so columns stay strictly increasing.
        move = shiftRight(nodes, next, limit);

      } // if (next == null)

    } // if (node.effectiveColumn() < limit - 1)

    if (move) {
      node.forcedColumn = node.effectiveColumn() + 1;
    }

    return move;
  }

  // =======================
  // implementation of Comparator interface
  // =======================

  // used to order nodes so that higher priority ones come first
  public int compare(Object o1, Object o2) {

    LayoutNode d1 = (LayoutNode) o1;
    LayoutNode d2 = (LayoutNode) o2;

    // we can safely only compare priority
    if (d1.priority == d2.priority) {
      // Equal priorities give 0, and Arrays.sort on objects is stable, so ties keep their
      // left-to-right order.
      return 0;

    } else if (d1.priority < d2.priority) {
      return 1;

    } else {
      return -1;
    }

  } // compare

}
