/*
 * Prints a graph's nodes, each followed by its outgoing edges indented three spaces, as the
 * entry's text, then "  // " and its label, skipping entries whose label is the BOTH constant.
 */
package com.miretra.foundation.graph;

import java.io.PrintStream;

/**
 * Prints the nodes and edges of a graph whose match status isn't both.
 */

public class GraphPrinter {

  public void printGraph(Graph all, PrintStream out) {

    NodeCursor i = all.nodeIterator();

    while (i.hasNext()) {

      // The casts expect GraphNode nodes and MatchEdge edges; other types throw
      // ClassCastException.
      GraphNode entry = (GraphNode) i.next();

      printLine(entry, out);

      EdgeIterator j = entry.edgeIterator(0);

      while (j.hasNext()) {
        printLine((MatchEdge) j.next(), out);
      }
    }
  }

  private void printLine(MatchStatus entry, PrintStream out) {

    if (entry.label() != MatchStatus.BOTH) {
      printEntry(entry, out);
    }
  }

  public void printEntry(MatchStatus entry, PrintStream out) {

    if (entry instanceof MatchEdge) {
      out.print("   ");
    }

    out.print(entry);
    out.print("  // ");
    out.println(entry.label());

  }

}
