/*
 * Writes plain-text reports of a graph to the held PrintStream: contents with nested subgraphs,
 * found cycles with their timing, layering statistics with layer rows, and a subgraph nesting
 * tree. Each public dump frames its section with 50-character rules, and the helpers print values
 * as "label: value". The stream is never closed here.
 */
package com.miretra.foundation.graph.dump;

import com.miretra.foundation.graph.Cycle;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.Subgraph;
import com.miretra.foundation.graph.layering.Layering;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A super-simple text dumper for graphs.
 */
public class GraphDumper {

  final PrintStream out;

  public GraphDumper(PrintStream out) {
    this.out = out;
  }


  void line(String label) {

    out.println(label);
  }

  void printLongValue(String label, long value) {

    out.print(label);
    out.print(": ");
    out.println(value);

  }

  void printDoubleValue(String label, double value) {

    out.print(label);
    out.print(": ");
    out.println(value);

  }

  /**
   * println(char[]) prints the characters themselves, giving a rule of 50 copies of ch.
   */
  void printRule(char ch) {
    char[] text = new char[50];
    Arrays.fill(text, ch);
    out.println(text);
  }


  /**
   * Dumps the graph contents to the print stream.
   *
   * @param graph
   */
  public void dump(Graph graph) {

    dumpWithTitle(graph, "");

  }

  /**
   * Dumps the graph contents to the print stream, with an additional identifier.
   *
   * @param graph
   * @param idString
   */
  public void dumpWithTitle(Graph graph, String idString) {

    dumpContent(graph, idString, "");

  }

  /**
   * Recursive for nested subgraphs: the prefix grows by two spaces per level, so a subgraph inside
   * a subgraph is indented four spaces, and each nested graph gets its own rule frame.
   */
  private void dumpContent(Graph graph, String title, String prefix) {

    printRule('=');

    line(prefix + "Content " + title);

    printLongValue(prefix + "Total nodes", graph.nodes().size());
    printLongValue(prefix + "Total edges", graph.edges().size());

    printRule('-');

    for (NodeIterator nit = graph.nodeIterator(); nit.hasNext();) {

      Node node = nit.next();

      out.print(prefix);
      out.println(node);

      // Each edge from edgeIterator(0) prints as "---> target   #weight" under its node.
      for (EdgeIterator eit = node.edgeIterator(0); eit.hasNext();) {

        Edge edge = eit.next();

        out.print(prefix);
        out.print("---> ");
        out.print(edge.to);
        out.print("   #");
        out.print(edge.getWeight());
        out.println();
      }
      // The recursion happens after the node's edges, so a subgraph's contents follow its node's
      // edge lines.
      if (node instanceof Subgraph) {
        dumpContent(((Subgraph)node).getGraph(), "Subgraph", prefix + "  ");
      }
    }
    printRule('=');

  }

  /**
   * Dumps the given layering to the print stream.
   *
   * @param layering
   * @param showLayers 
   */
  public void dumpLayers(Layering layering, boolean showLayers) {

    // The counts are fetched once and then read for LC, NLC and WLC.
    Layering.EdgeCounts stats = layering.edgeCounts();

    printRule('=');
    printLongValue("Num layers", layering.layerCount());
    printLongValue("LC", stats.nonForwardCount());
    printDoubleValue("NLC", stats.nonForwardRatio());
    printDoubleValue("WLC", stats.getWeightedSum());
    printRule('=');


    if (showLayers) {
      // Layers are printed from the highest index down, one row each, every node preceded by two
      // spaces; with 3 layers the rows are layer 2, then 1, then 0.
      for (int ix = layering.layerCount() - 1; ix >= 0; ix--) {
        Layering.Layer layer = layering.layer(ix);
        for (int j = 0; j < layer.size(); j++) {
          out.print("  ");
          out.print(layer.node(j));
        }

        out.println();
      }
    }

    // When showLayers is false, this rule directly follows the closing rule of the stats block.
    printRule('=');

  }

  /**
   * Dumps the cycles in a graph to the print stream.
   *
   * @param graph
   * @param showCycles 
   */
  public void dumpCycles(Graph graph, boolean showCycles) {


    // Only the findCycles call is timed, in wall-clock milliseconds, so printing is not included
    // in Duration.
    long start = System.currentTimeMillis();
    List cycles = Cycle.findCycles(graph);
    long dur = System.currentTimeMillis() - start;

    printRule('=');

    line("Cycles");
    printLongValue("Num found", cycles.size());
    printLongValue("Duration", dur);


    if (showCycles)
      for (Iterator it = cycles.iterator(); it.hasNext();)
        out.println(it.next());


    printRule('=');

  }


  /**
   * Dumps the graph's nesting structure to the print stream.
   *
   * @param graph
   */
  public void dumpStructure(Graph graph) {

    printRule('=');

    line("Structure");

    dumpTree(graph, "root", 0);

    printRule('=');


  }


  /**
   * Indents three spaces per level and recurses only into nodes that have a subgraph, so nodes
   * without one are not printed at all.
   */
  private void dumpTree(Graph graph, String label, int indent) {

    for (int i = 0; i < indent; i++)
      out.print("   ");

    out.println(label);


    for (NodeIterator nit = graph.nodeIterator(); nit.hasNext();) {
      Node node = nit.next();

      if (node.hasSubgraph())
        dumpTree(node.getSubgraph(), node.toString(), indent + 1);
    }
  }


}
