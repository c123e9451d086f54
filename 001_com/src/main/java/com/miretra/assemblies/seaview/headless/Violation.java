/*
 * Wraps one dependency-graph edge as a DependencyEdge so the layering runtime can check it. It
 * carries the report's label and new-flag, takes its weight and string form from the edge, and
 * asks the owning reporter for its kind.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.layering.runtime.DependencyEdge;

import org.jdom.Element;

class Violation extends DependencyEdge {

  final HeadlessViolationReporter owner;
  
  Violation(HeadlessViolationReporter owner, Edge edge) {
    super(edge);
    this.owner = owner;
  }

  /**
   * Holds the description returned by getViolationDescription; it stays empty until set.
   */
  String label = "";
  boolean isNew = false;

  @Override
  public Element toElement() {
    return null;
  }
  
  @Override
  public void violates(Object data, Object error) {
    // ignore
  }
  
  @Override
  public int getWeight() {
    return edge.getWeight();
  }

  @Override
  public String toString() {
    return edge.toString();
  }

  @Override
  public String getKind() {
    return owner.getViolationType(edge);
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

}
