/*
 * Adapts a graph Edge to LSRDependency: source and target are the edge's endpoints, the weight is
 * the edge's weight, and it serializes as a dependency element holding both endpoints. It is never
 * new and ignores violation callbacks.
 */
package com.miretra.foundation.layering.runtime;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

import com.miretra.foundation.graph.Edge;
import com.miretra.io.codec.XmlUtil;

/**
 * Exposes an edge as a generic dependency
 */
public class EdgeDependency implements LSRDependency {

  public static EdgeDependency[] fromGraph(com.miretra.foundation.graph.Graph graph) {
    // Copies the edges into a list so they can be indexed; the array holds one wrapper per edge,
    // in the list's order.
    List edges = new ArrayList(graph.getEdges());
    EdgeDependency[] eAD = new EdgeDependency[edges.size()];
    for (int i = 0; i < edges.size(); i++) {
      eAD[i] = new EdgeDependency((Edge) edges.get(i));
    }
    return eAD;
  }

  public final Edge edge;

  public EdgeDependency(Edge edge) {
    this.edge = edge;
  }

  public Object getSource() {
    return edge.from;
  }

  public String getNavigatableSourceName() {
    return edge.from.toString();
  }

  public Object getTarget() {
    return edge.to;
  }

  public String getNavigatableTargetName() {
    return edge.to.toString();
  }

  public boolean isNew() {
    return false;
  }

  /**
   * Does nothing, so violations reported by LSRuntime.checkDependency leave no mark on the edge.
   */
  public void violates(DependencyLink link) {
  }

  public Element toElement() {
    Element result = new Element("dependency");
    XmlUtil.writeObject(result, "source", edge.from);
    XmlUtil.writeObject(result, "target", edge.to);

    return result;
  }

  public int getWeight() {
    return edge.getWeight();
  }

  public String toString() {
    return "EdgeAsDependency: " + edge.from + " -> " + edge.to;
  }

}
