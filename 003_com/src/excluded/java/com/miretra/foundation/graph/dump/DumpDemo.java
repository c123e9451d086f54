/*
 * Builds a graph from a factory and prints its contents, its cycles and, for every layering
 * strategy registered through collect, a layer summary. The strategy list is static and shared, so
 * collect must run before a DumpDemo is constructed for those strategies to appear. main dumps one
 * graph made with fixed arguments.
 */
package com.miretra.foundation.graph.dump;

import com.miretra.foundation.graph.GraphFactory;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.LayeringStrategy;
import com.miretra.foundation.graph.Layouter;
import com.miretra.foundation.graph.layering.CycleFinder;
import com.miretra.foundation.graph.layering.Layering;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A demo which dumps a generated graph, its cycles and the layer edge counts
 * for each collected layering strategy.
 */

public class DumpDemo {

  private static final Layouter defaultLayout = new CycleFinder();

  /**
   * Holds LayeringStrategy objects in registration order; it is a raw list, so the constructor
   * casts each entry back.
   */
  private static final List graphs = new ArrayList();

  /**
   * Appends the strategy; duplicates are kept and each one produces its own layer dump.
   */
  static void collect(LayeringStrategy RL, boolean hiL) {
    graphs.add(RL);
  }

  /**
   * All output happens here, in this order: contents titled "base", then cycles, then one layering
   * per collected strategy.
   */
  public DumpDemo(Graph graph, PrintStream out) {

    GraphDumper dumper = new GraphDumper(out);

    dumper.dumpWithTitle(graph, "base");

    dumper.dumpCycles(graph, true);

    // With nothing collected, only the contents and the cycles are printed.
    for (int i = 0; i < graphs.size(); i++) {
      LayeringStrategy ranking = (LayeringStrategy)graphs.get(i);
      Layering layering = new Layering(graph, ranking);
      dumper.dumpLayers(layering, true);
    }

  }

  public static void main(String[] args) {

    GraphFactory fact = new GraphFactory();
    PrintStream out = System.out;

    new DumpDemo(fact.create(7, 11, 9999L), out);

    for (int i = 0; i < 0; i++)
      new DumpDemo(fact.create(15, 30, i), out);
  }


}
