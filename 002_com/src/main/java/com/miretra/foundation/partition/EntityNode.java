/*
 * Wraps one node of the entity graph as a leaf of the view hierarchy. It cannot have children,
 * refuses every move target, belongs to no group, and takes its flags from the wrapped node, which
 * must be a PartitionNode for the cast to succeed. Names come from the graph node's toString, and
 * the path name keeps only the part after the last '?' separator.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HiNodeHolder;
import com.miretra.foundation.hinode.ModelNode;

public class EntityNode extends ModelNode implements ViewNode, HiNodeHolder {

  public EntityNode(Node entityGraphNode) {
    super(entityGraphNode);
  }

  @Override
  public String getPathName(boolean langEnglish) {
    String name = buildPath(langEnglish, getPathFromView());
    // strip off everything up to the last separator
    if (name.lastIndexOf("?")>-1){
      return name.substring(name.lastIndexOf("?")+1);
    } else {
      return name;
    }
  }

  @Override
  public String getLabel(boolean aFlat) {
    return getGraphNode().toString();
  }

  @Override
  public String computeName(boolean plain) {
    return getGraphNode().toString();
  }

  @Override
  public boolean canHaveChildren() {
    return false;
  }

  @Override
  public int getIndex() {
    return 1;
  }


  @Override
  public String getTypeName() {
    return "HGEntityNode";
  }

  @Override
  protected String validateTarget(HiNode target) {
    return "This node is not movable.";
  }

  @Override
  public ViewGroup getGroup() {
    return null;
  }

  @Override
  public EntityNode getEntity() {
    return this;
  }

  public PartitionNode getPartitionNode() {
    return (PartitionNode) getGraphNode();
  }

  @Override
  public BitState getInfo() {
    return getPartitionNode().getInfo();
  }

  public String getLabel() {
    return label;
  }

  // graph label
  private String label;

  public void setLabel(String label) {
    this.label = label;
  }
}
