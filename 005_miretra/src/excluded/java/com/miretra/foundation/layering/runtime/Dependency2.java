/*
 * Adapts graph edges into dependency objects. A static factory wraps each edge of a graph, and
 * each wrapper exposes the edge's source, target, weight and order, writes the source and target
 * to an XML element, and holds a mutable note. Wrappers sort by their string form.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.util.xml.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * A wrapper for a dependency in a dependency graph.
 */

public class Dependency2 implements LSRDependency, Comparable {

  /**
   * Factory method to resolve a list of dependency wrappers from a dependency graph. 
   */
  public static Dependency2[] getDependencies(Graph graph) {
    // The edges are copied into a list so that each can be fetched by index. The array matches the
    // list size, so a graph with no edges yields an empty array.
    List edges = new ArrayList(graph.edges());
    Dependency2[] deps = new Dependency2[edges.size()]; 
    for(int i = 0; i < edges.size(); i++)
      deps[i] = new Dependency2((GraphEdge)edges.get(i));
    return deps;
  }
  
  public final GraphEdge graphDependency;
  /**
   * Starts as an empty string rather than null, so getNote returns null only after setNote is
   * passed null.
   */
  private String note = "";
  
  public Dependency2(GraphEdge graphDependency){
    this.graphDependency = graphDependency;
  }
  
  public Object getSource() {
    return graphDependency.source;
  }

  public String getNavigatableSourceName(){
    return graphDependency.source.toString();
  }
  
  public Object getTarget() {
    return graphDependency.target;
  }

  public String getNavigatableTargetName(){
    return graphDependency.target.toString();
  }
  
  public boolean isNew(){
    return false;
  }
  
  public void violates(Violation v) {
    // nothing to do for this type of dependency
  }
  
  public Element toElement() {
    Element elem = new Element("dependency");

    XmlUtil.setValue(elem, "source", graphDependency.source);
    XmlUtil.setValue(elem, "target", graphDependency.target);

    return elem;
  }
  
  public int getWeight() {
    return graphDependency.weight(); 
  }
  
  public String toString() {
    // Formats as the source, the weight in parentheses, then the target, for example "A (3) B";
    // compareTo sorts on this text.
    return graphDependency.source + " (" + graphDependency.weight() + ") " + graphDependency.target;
  }
  
  public int compareTo(Object o) {
    Dependency2 d2 = (Dependency2)o;
    
    // The comparison is lexical, so with equal sources "A (10) B" sorts before "A (9) B".
    int result = this.toString().compareTo(d2.toString());
    
    // The raw string difference is clamped to -1, 0 or 1.
    if (result>0)
      return 1;
    else 
      if (result<0)
        return -1;
      else 
        return 0;
  }

  
  public int getOrder() {
    return graphDependency.order();
  }

  public void setNote(String note) {
    this.note = note;
  }
  
  public String getNote() {
    return note;
  }

}
