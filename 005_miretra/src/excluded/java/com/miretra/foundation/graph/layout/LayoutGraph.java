/*
 * Holds the graph model for the layout algorithm. createNode returns a LayoutNode for each node
 * this model builds, and nodesInLayer relies on that when it casts each layer's elements back.
 * runLayout runs the two phases in a fixed order: LayerOrderer first sorts each layer, and then
 * ColumnAssigner moves nodes right into spare columns, which needs every layer already sorted by
 * column and index.
 */
package com.miretra.foundation.graph.layout;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.model.GraphElement;
import com.miretra.foundation.graph.model.GraphModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.keys.Keyed;

/**
 * A LayoutGraph is a GraphModel used for implementing the layout algorithm. Its main purpose is
 * as a repository of LayoutNodes, which are specialisations of graph elements.
 */
public class LayoutGraph extends GraphModel {

  private final LayerOrderer orderer = new LayerOrderer();
  private final ColumnAssigner columnAssigner = new ColumnAssigner();

  public LayoutGraph(Graph2 graph) {
    super(graph);
  }

  @Override
  protected Node createNode(Keyed key) {
    return new LayoutNode(this, key);    
  }

  /**
   * Builds a new array on each call, so sorting or copying it does not reorder the layer itself.
   * The cast fails if a layer holds an element that is not a LayoutNode.
   */
  public final LayoutNode[] nodesInLayer(int i) {
    GraphElement[] es = super.getLayer(i);
    LayoutNode[] nodes = new LayoutNode[es.length];
    for (int q = 0; q < es.length; q++) {
      nodes[q] = (LayoutNode) es[q];
    }
    
    return nodes;
  }
    
  public final void runLayout() {
    long start = System.currentTimeMillis();
    orderer.orderLayers(this);
    long ordered = System.currentTimeMillis();
    columnAssigner.assignColumns2(this);
    long end = System.currentTimeMillis();
    // The two figures are the milliseconds spent on ordering and then on column assignment.
    HeadwayLogger.info("Layout times: " + (ordered - start) + " and " + (end - ordered));
  }
  
  void logLine(String text) {
    HeadwayLogger.info(text);
  }

  /**
   * Writes the tag, then each node wrapped in fixed text fragments, each fragment as its own log
   * call.
   */
  void dumpLayer(String tag, LayoutNode[] nodes) {
    HeadwayLogger.info(tag);
    HeadwayLogger.info("  ");
    for (int i = 0; i < nodes.length; i++) {
      HeadwayLogger.info("  ");
      HeadwayLogger.info("b=");
      HeadwayLogger.info(" (");
      HeadwayLogger.info(nodes[i]);
      HeadwayLogger.info(")");
    }
    HeadwayLogger.info();
  }

}
