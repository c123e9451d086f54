/*
 * Top node of a HierarchyModel: named, labelled and typed "root", weighing nothing, its own root
 * and the common ancestor of every node, and it refuses to be moved.
 */
package com.miretra.foundation.hinode;

/**
 * The master root for a view. Only instantiated by {@link HierarchyModel}.
 */

public final class RootNode extends HiNode {

  HierarchyModel model;

  /**
   * Constructor RootNode.
   */
  RootNode(HierarchyModel model) {
    super();
    this.model = model;
  }

  @Override
  public boolean canHaveChildren() {
    return true;
  }

  @Override
  public String computeName(boolean html) {
    return "root";
  }

  @Override
  public String getLabel(boolean ignoreCursor) {
    return "root";
  }

  @Override
  public Object getKey() {
    // The node is its own key, so HierarchyModel.getNodeFor maps any RootNode key straight to its
    // root.
    return this;
  }

  @Override
  public int getIndex() {
    return 0;
  }

  @Override
  public String getTypeName() {
    return "root";
  }

  @Override
  public int getOwnWeight() {
    return 0;
  }

  @Override
  public RootNode getRoot() {
    return this;
  }

  @Override
  public final HiNode findCommonAncestor2(HiNode node2) {
    return this;
  }

  @Override
  protected String validateTarget(HiNode target) {
    return "Cannot move root node.";
  }

}
