/*
 * Wraps a graph node as a leaf in the partition hierarchy, taking both its labels from the node's
 * toString(). The wrapped node is cast to HGEntity, whose Flags it exposes. It can hold a separate
 * label that stays null until setLabel2 is called.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.ValueHolder;
import com.miretra.foundation.graph.Node;

public class EntityNode extends GraphBackedNode implements HGNode, ValueHolder {

  public EntityNode(Node g) {
    super(g);
  }


  @Override
  public String getShortLabel(boolean refresh) {
    return getGraphNode().toString();
  }


  @Override
  public String getDefaultLabel(boolean refresh) {
    return getGraphNode().toString();
  }


  /**
   * Entities are always leaves; child nodes belong under partitions.
   */
  @Override
  public boolean canHaveChildren() {
    return false;
  }

  @Override
  public int getKind() {
    return 1;
  }

  @Override
  public String getTypeName() {
    return "HGEntityNode";
  }

  @Override
  protected String describeConflict(HierarchyNode sameSib) {
    return "This node is not movable.";
  }


  /**
   * Returning null marks this as a non-partition; SmartPartitioner relies on that null to skip
   * entities when scanning children.
   */
  public PartitionNode getInferredNode() {
    return null;
  }

  public EntityNode asEntityNode() {
    return this;
  }

  /**
   * The cast holds for nodes made by PartitionGraph's builder, which creates only HGEntity nodes.
   */
  public HGEntity getHGEntity() {
    return (HGEntity) getGraphNode();
  }

  public Flags getFlags() {
    return getHGEntity().getFlags();
  }

  // label2 property

  private String label2;

  public String getLabel() {
    return label2;
  }

  public void setLabel2(String label2) {
    this.label2 = label2;
  }

}
