/*
 * Prints the members of a union graph that are not on both sides: each union node, then its
 * outgoing union edges indented three spaces, each followed by its membership status.
 */
package com.miretra.foundation.graph;

import java.io.PrintStream;

public class GraphPrinter {

  public void print(UnionGraph ug, PrintStream out) {
    for (NodeIterator n = ug.nodeIterator(); n.hasNext();) {
      UnionNode un = (UnionNode) n.next();

      printIfDifferent(un, out);


      // Side 0 lists outgoing edges, so each edge is printed under its source node.
      for (EdgeIterator e = un.edgeIterator(0); e.hasNext();) {
        UnionEdge ue = (UnionEdge) e.next();

        printIfDifferent(ue, out);

      }
    }
  }


  private void printIfDifferent(UnionMember ue, PrintStream out) {
    String status = ue.describe();

    if (status == UnionMember.STATUS_BOTH) {
      return;
    }

    printItem(ue, out);
  }

  public void printItem(UnionMember item, PrintStream out) {
    if (item instanceof UnionEdge) out.print("   ");
    out.print(item);
    out.print("  // ");
    out.println(item.describe());
  }
}
