/*
 * LSRDependency backed by a single graph edge. Source, target, weight and positions are read from
 * or written to that edge, while display texts, tooltip and annotation live only on this object.
 * fromGraph wraps every edge of a graph. Instances sort by their toString text, which puts the
 * source first, then the weight, then the target.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.util.xml.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class LSRDependencyImpl implements LSRDependency, Comparable {

  /**
   * The edges are copied into a list for indexed access; the array has one wrapper per edge, in
   * list order, and an empty graph gives an empty array.
   */
  public static LSRDependencyImpl[] fromGraph(Graph graph) {
    List links = new ArrayList(graph.getEdges());
    LSRDependencyImpl _deps[] = new LSRDependencyImpl[links.size()];
    for (int i = 0; i < links.size(); i++) {
      _deps[i] = new LSRDependencyImpl((Edge) links.get(i));
    }
    return _deps;
  }

  public final Edge edge;

  private String sourceText;
  private String targetText;
  /**
   * Display texts kept only on this object; each is null until set.
   */
  private String weightText;
  private String tooltip;

  public LSRDependencyImpl(Edge edge) {
    this.edge = edge;
  }

  @Override
  public Edge getEdge() {
    return edge;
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
    // A dependency counts as new when EdgeFlags marks its edge as outgoing.
    return EdgeFlags.isOutgoing(edge);
  }

  @Override
  public void violates(Object sourceItem, Object targetItem) {
  }

  @Override
  public Element toElement() {
    // Only the two endpoints are written as attributes; weight, positions, texts and annotation
    // are left out.
    Element depElement = new Element("dependency");
    XmlUtil.setAttribute(depElement, "source", edge.from);
    XmlUtil.setAttribute(depElement, "target", edge.to);
    return depElement;
  }

  @Override
  public int getWeight() {
    return edge.getWeight();
  }

  @Override
  public String toString() {
    // An edge from A to B with weight 3 prints as "A (3) B".
    return edge.from + " (" + edge.getWeight() + ") " + edge.to;
  }

  @Override
  public int compareTo(Object obj) {
    // The argument is cast, so comparing with anything other than an LSRDependencyImpl throws
    // ClassCastException.
    LSRDependencyImpl dep = (LSRDependencyImpl) obj;
    // Comparison is by text, so "A (10) B" sorts before "A (3) B" because '1' precedes '3'; two
    // edges with equal text compare as 0.
    int result = this.toString().compareTo(dep.toString());
    if (result > 0) {
      return 1;
    }
    else if (result < 0) {
      return -1;
    }
    else {
      return 0;
    }
  }

  public int getSourcePosition() {
    return edge.getSourcePosition();
  }

  public int getTargetPosition() {
    return edge.getTargetPosition();
  }

  /**
   * The annotation starts as an empty string rather than null.
   */
  private String annotation = "";

  public void setAnnotation(String a) {
    annotation = a;
  }

  public String getAnnotation() {
    return annotation;
  }

  public void setSourcePosition(int newPos) {
    // The position is stored on the edge, not on this wrapper.
    edge.setSourcePosition(newPos);
  }

  public void setTargetPosition(int newPos) {
    edge.setTargetPosition(newPos);
  }

  public void setSourceText(String text) {
    this.sourceText = text;
  }

  public String getSourceText() {
    return sourceText;
  }

  public void setTargetText(String text) {
    this.targetText = text;
  }

  public String getTargetText() {
    return targetText;
  }

  public void setWeightText(String text) {
    this.weightText = text;
  }

  public String getWeightText() {
    return weightText;
  }

  public void setTooltip(String text) {
    this.tooltip = text;
  }
}
