/*
 * Adapts a graph edge to LSRDependency so the layering runtime can check it against a diagram:
 * source and target are the edge's endpoints, the names are their toString values, and the weight
 * is the edge's own.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.layering.runtime.LSRDependency;

import org.jdom.Element;

class EdgeDependency implements LSRDependency {

  final Edge edge;

  EdgeDependency(Edge edge) {
    this.edge = edge;
  }

  @Override
  public Edge getEdge() {
    return this.edge;
  }

  @Override
  public Object getSource() {
    return edge.from;
  }

  @Override
  public String getNavigatableSourceName() {
    return edge.from.toString();
  }

  @Override
  public Object getTarget() {
    return edge.to;
  }

  @Override
  public String getNavigatableTargetName() {
    return edge.to.toString();
  }

  @Override
  public boolean isNew() {
    return false;
  }

  @Override
  public Element toElement() {
    return null;
  }

  @Override
  public void violates(Object source, Object sourceNav) {

  }

  @Override
  public int getWeight() {
    // ArchiveWriter adds this weight to both the weighted violation total and the weighted
    // population.
    return edge.getWeight();
  }

  @Override
  public String toString() {
    return this.edge.toString();
  }
}
