/*
 * Builds a two-node graph with one edge, wraps it in an XSItemNode with a delta-recording builder,
 * then marks everything and collects changes; the builder's delta must list both nodes and the
 * edge as added.
 */
package com.miretra.foundation.xb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.util.job.Job;
import org.junit.jupiter.api.Test;

/**
 * A model kept with a builder that records deltas reports its new nodes and edges to that builder.
 */
class XSItemNodeTest {

  /**
   * A graph element whose key and printed form are both its name.
   */
  static class Item extends XBaseElement {
    final String name;

    Item(String name) {
      this.name = name;
    }

    public Object getKey() {
      return name;
    }

    @Override
    public String toString() {
      return name;
    }
  }

  /**
   * A builder whose only working part is its delta: process returns the model unchanged, the three
   * flags answer false, and clearDelta starts a new empty delta.
   */
  static class Builder implements XBBuilder, GraphBuilder {
    BuildDelta delta = new BuildDelta();

    public XBaseModel process(XBaseModel model, Job job) {
      return model;
    }

    public boolean isReducible() {
      return false;
    }

    public boolean isPurgeable() {
      return false;
    }

    public boolean allowsEmptyModel() {
      return false;
    }

    public BuildDelta getDelta() {
      return delta;
    }

    public void clearDelta() {
      delta = new BuildDelta();
    }
  }

  @Test
  void collectedChangesReachTheBuildersDelta() {
    Graph g = new Graph();
    Node a = g.addNode(new Item("a"));
    Node b = g.addNode(new Item("b"));
    XSItemNode.createEdge(a, b, 0);
    Builder builder = new Builder();
    XSItemNode xs = new XSItemNode(g, builder);

    xs.markAll(true);
    xs.collectChanges();

    assertEquals(2, builder.getDelta().getAddedNodes().size());
    assertEquals(1, builder.getDelta().getAddedEdges().size());
  }
}
