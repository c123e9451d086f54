/*
 * Gathers the nodes and edges that a build added or removed into four lists, serialized by Gson
 * under the names given in the annotations. Callers pass each graph node or edge to a maybeAdd
 * overload, which reads the node's BuildNodeState or the edge's flags and files it into the
 * matching list. toString then renders all four lists as an HTML fragment.
 */
package com.miretra.foundation.xb;

import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BuildDelta implements Serializable {
  @SerializedName("addedNodes")
  protected List<BuildDeltaNode> addedNodes = new ArrayList<>();
  
  @SerializedName("removedNodes")
  protected List<BuildDeltaNode> removedNodes = new ArrayList<>();
  
  @SerializedName("addedEdges")
  protected List<BuildDeltaEdge> addedEdges = new ArrayList<>();
  
  @SerializedName("removedEdges")
  protected List<BuildDeltaEdge> removedEdges = new ArrayList<>();

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    
    // Sections come out as added nodes, added edges, removed nodes, removed edges, which is not
    // the field order; e.g. one added node "a" gives "<b>Added Nodes: (1)</b><br>---> a<br>"
    // followed by three headers showing (0).
    sb.append("<b>Added Nodes: (").append(addedNodes.size()).append(")</b><br>");
    for (BuildDeltaNode node : addedNodes) {
      sb.append("---> ").append(node.toString()).append("<br>");
    }
    
    sb.append("<b>Added Edges: (").append(addedEdges.size()).append(")</b><br>");
    for (BuildDeltaEdge edge : addedEdges) {
      sb.append("---> ").append(edge.toString()).append("<br>");
    }
    
    sb.append("<b>Removed Nodes: (").append(removedNodes.size()).append(")</b><br>");
    for (BuildDeltaNode node : removedNodes) {
      sb.append("---> ").append(node.toString()).append("<br>");
    }
    
    sb.append("<b>Removed Edges: (").append(removedEdges.size()).append(")</b><br>");
    for (BuildDeltaEdge edge : removedEdges) {
      sb.append("---> ").append(edge.toString()).append("<br>");
    }
    
    
    
    return sb.toString();
  }

  public List<BuildDeltaNode> getAddedNodes() {
    return addedNodes;
  }

  /**
   * Setters keep the passed list itself, so later maybeAdd calls append into the caller's list.
   */
  public void setAddedNodes(List<BuildDeltaNode> addedNodes) {
    this.addedNodes = addedNodes;
  }

  public List<BuildDeltaNode> getRemovedNodes() {
    return removedNodes;
  }

  public void setRemovedNodes(List<BuildDeltaNode> removedNodes) {
    this.removedNodes = removedNodes;
  }

  public List<BuildDeltaEdge> getAddedEdges() {
    return addedEdges;
  }

  public void setAddedEdges(List<BuildDeltaEdge> addedEdges) {
    this.addedEdges = addedEdges;
  }

  public List<BuildDeltaEdge> getRemovedEdges() {
    return removedEdges;
  }

  public void setRemovedEdges(List<BuildDeltaEdge> removedEdges) {
    this.removedEdges = removedEdges;
  }

  /**
   * The node's userObject must be a BuildNodeState, otherwise the cast throws ClassCastException;
   * the added state is tested first, and a node in neither state is ignored.
   */
  public void maybeAdd(Node n) {
      
      BuildNodeState state = (BuildNodeState) n.userObject;
      
      if(state.isAdded()) 
          addNew(n);

      else if(state.isRemoved()) 
          addRemoved(n);
      
  }
  
  /**
   * Nothing checks for duplicates, so recording the same node twice gives two entries; the second
   * field is always the same fixed text.
   */
  public void addRemoved(Node n) {
    removedNodes.add(new BuildDeltaNode(n.toString(), "unknown for now"));
  }
  
  public void addNew(Node n) {
    addedNodes.add(new BuildDeltaNode(n.toString(), "unknown for now"));
  }
  
  /**
   * The added flag is tested first, so an edge carrying both flags is recorded only as added; the
   * weight is copied and the label is always "uses".
   */
  public void maybeAdd(Edge e) {
      
      // edge flags marking an added or a removed edge
      if(e.hasFlag(16777216)) {
        addedEdges.add(new BuildDeltaEdge(e.from.toString(),e.to.toString(),e.getWeight(),"uses"));
      }
      else if(e.hasFlag(33554432)) {
        removedEdges.add(new BuildDeltaEdge(e.from.toString(),e.to.toString(),e.getWeight(),"uses"));
      }
      
  }
  
  
}
