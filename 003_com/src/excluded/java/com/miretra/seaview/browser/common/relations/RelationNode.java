package com.miretra.seaview.browser.common.relations;

import com.miretra.foundation.filter.ValueHolder;

import javax.swing.tree.TreeNode;

public interface RelationNode extends TreeNode, ValueHolder {

  /**
   * Whether the underlying 'simple' or 'raw' tree node is active, reflecting its participation in the relationship as a valid origin or
   * destination. The abstract <code>TreeNode</code> interface refers only to the <i>displayed</i> tree.
   * 
   * @return <code>true</code> if the underlying simple node is active, or <code>false</code> otherwise
   */
  public boolean isActive();

  /**
   * Nodes at depth 1 are rendered with their full path, and deeper nodes with their short label.
   */
  public int getDepth();

}
