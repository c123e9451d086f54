/*
 * Tree node used by the edge trees: a held HiNode plus an expanded flag and a depth.
 */
package com.miretra.seaview.browser.common.edgetrees;

import com.miretra.foundation.hinode.HiNodeHolder;

import javax.swing.tree.TreeNode;

public interface RelationNode extends HiNodeHolder, TreeNode {

    public boolean isExpanded();

    public int depth();

}
