package com.miretra.seaview.browser.common.tree;

import com.miretra.foundation.hinode.HiNodeHolder;

import javax.swing.tree.TreeNode;

/**
 * A tree node wrapping a single <code>Item</code>.
 */
public interface BrowserNode extends TreeNode,HiNodeHolder {

  /**
   * Returns <code>true</code> if not collapsed
   */
  boolean isExpanded();
  
  /**
   * Kind 1 makes the tree renderer show the item's path instead of its name.
   */
  int getKind();
  
}
