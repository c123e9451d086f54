package com.miretra.foundation.xb;

import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Record of what changed between two builds: nodes and edges added and removed, kept only as
 * display strings so it can be serialized with Gson or Java serialization.
 */
public class BuildDelta implements Serializable {

  @SerializedName("addedNodes")
  protected List<BuildDeltaNode> addedNodes = new ArrayList<BuildDeltaNode>();
  @SerializedName("removedNodes")
  protected List<BuildDeltaNode> removedNodes = new ArrayList<BuildDeltaNode>();
  @SerializedName("addedEdges")
  protected List<BuildDeltaEdge> addedEdges = new ArrayList<BuildDeltaEdge>();
  @SerializedName("removedEdges")
  protected List<BuildDeltaEdge> removedEdges = new ArrayList<BuildDeltaEdge>();

  @Override
  public String toString() {
    // Renders an HTML fragment in a fixed order: added nodes, added edges, removed nodes, removed
    // edges. An empty list still gets its header, showing "(0)".
    StringBuffer sb = new StringBuffer();
    sb.append("<b>Added Nodes: (")
        .append(addedNodes.size())
        .append(")</b><br>");
    for (BuildDeltaNode node: addedNodes) {
      sb.append("---> ")
          .append(node.toString())
          .append("<br>");
    }
    sb.append("<b>Added Edges: (")
        .append(addedEdges.size())
        .append(")</b><br>");
    for (BuildDeltaEdge edge: addedEdges) {
      sb.append("---> ")
          .append(edge.toString())
          .append("<br>");
    }
    sb.append("<b>Removed Nodes: (")
        .append(removedNodes.size())
        .append(")</b><br>");
    for (BuildDeltaNode node: removedNodes) {
      sb.append("---> ")
          .append(node.toString())
          .append("<br>");
    }
    sb.append("<b>Removed Edges: (")
        .append(removedEdges.size())
        .append(")</b><br>");
    for (BuildDeltaEdge edge: removedEdges) {
      sb.append("---> ")
          .append(edge.toString())
          .append("<br>");
    }
    return sb.toString();
  }

  /**
   * @return Returns the addedNodes.
   */
  public List<BuildDeltaNode> getAddedNodes() {
    return addedNodes;
  }

  /**
   * @param addedNodes The addedNodes to set.
   */
  public void setAddedNodes(List<BuildDeltaNode> addedNodes) {
    this.addedNodes = addedNodes;
  }

  /**
   * @return Returns the removedNodes.
   */
  public List<BuildDeltaNode> getRemovedNodes() {
    return removedNodes;
  }

  /**
   * @param removedNodes The removedNodes to set.
   */
  public void setRemovedNodes(List<BuildDeltaNode> removedNodes) {
    this.removedNodes = removedNodes;
  }

  /**
   * @return Returns the addedEdges.
   */
  public List<BuildDeltaEdge> getAddedEdges() {
    return addedEdges;
  }

  /**
   * @param addedEdges The addedEdges to set.
   */
  public void setAddedEdges(List<BuildDeltaEdge> addedEdges) {
    this.addedEdges = addedEdges;
  }

  /**
   * @return Returns the removedEdges.
   */
  public List<BuildDeltaEdge> getRemovedEdges() {
    return removedEdges;
  }

  /**
   * @param removedEdges The removedEdges to set.
   */
  public void setRemovedEdges(List<BuildDeltaEdge> removedEdges) {
    this.removedEdges = removedEdges;
  }

  /**
   * The node's item must be an XBaseElement: a marked one is new, a dirty one removed. A node that
   * is neither is skipped. XBaseElement never has both set, so the order of the checks does not
   * change the result.
   */
  public void maybeAdd(Node n) {
    XBaseElement node = (XBaseElement) n.item;
    if (node.isMarked()) {
      addNew(n);
    }
    else if (node.isDirty()) {
      addRemoved(n);
    }

  }

  public void addRemoved(Node n) {
    // The type text is a fixed placeholder, not derived from the node.
    removedNodes.add(new BuildDeltaNode(n.toString(), "unknown for now"));
  }

  public void addNew(Node n) {
    addedNodes.add(new BuildDeltaNode(n.toString(), "unknown for now"));
  }

  /**
   * An edge with neither flag is skipped. Every recorded edge gets kind "uses", whatever its other
   * flags are.
   */
  public void maybeAdd(Edge e) {
    // 16777216 flags an added edge, 33554432 a removed one
    if (e.hasFlag(16777216)) {
      // Endpoints are stored by their toString value, so the record holds no reference to the
      // graph.
      addedEdges.add(new BuildDeltaEdge(e.from.toString(), e.to.toString(), e.getWeight(), "uses"));
    }
    else if (e.hasFlag(33554432)) {
      removedEdges.add(new BuildDeltaEdge(e.from.toString(), e.to.toString(), e.getWeight(), "uses"));
    }

  }
}
