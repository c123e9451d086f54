/*
 * Builds and filters a tree for one side of a relationship. applyRelation picks a root above that
 * side's nodes and fills a FilterModel with the side set, installing it as a DefaultTreeModel.
 * applyFilter marks nodes active: all of them when the relation is null, otherwise only members of
 * the relation's side set plus their ancestors. The renderer reads each FilterNode's active flag
 * through isActive. applyRelation must run first, because applyFilter does nothing while there is
 * no model.
 */
package com.miretra.seaview.browser.common.relations;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.foundation.filter.NodeSet;
import com.miretra.foundation.filter.Relationship;
import com.miretra.foundation.filter.ValueExtractor;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.ElementTreeIndex;
import com.miretra.seaview.browser.common.ElementTreeNode;
import com.miretra.util.NodeComparator;
import com.miretra.widgets.tree.TreeExpansion;

import java.util.Arrays;
import java.util.Iterator;

import javax.swing.tree.DefaultTreeModel;

public class FilteredEdgeTree extends EdgeTree {

  public FilteredEdgeTree(ProjectBrowser browser, byte side) {
    super(browser, side);
  }

  /**
   * Shared by every FilterModel this tree builds.
   */
  private final NodeComparator modelOptions = ValueExtractor.createComparator(false, false);

  private FilterModel model;

  /**
   * Structural relationship type
   */
  protected NodeFilter relationType = null;

  /**
   * Returns the root of the current model, or null if there is none
   */
  public RelationNode getRootNode() {
    // Null when applyRelation found no usable root or was given a null relation.
    return model == null ? null : (RelationNode) model.getRoot();
  }

  protected void rebuildModel() {
    // Every call throws; this tree's model comes only from applyRelation, so setSide must only be
    // given the side the tree already has.
    throw new UnsupportedOperationException();
  }

  /**
   * Builds the model, expanding it fully when no structural relationship type is set.
   */
  void applyRelation(Relationship relation) {
    HierarchyNode root = null;

    if (relation != null) {
      NodeSet set = new NodeSet();
      HierarchyNode[] nodes = relation.getNodes(getSide());
      set.addAll(Arrays.asList(nodes));

      root = set.getCommonAncestor();
      // The root row is hidden, so a common ancestor that is itself a member would vanish. For
      // nodes {A, A/b}, the ancestor A is in the set, so its parent becomes the root and A shows
      // as a row.
      if (set.contains(root)) {
        root = root.getParent2();
      }

      // This fallback applies only when the relation has a graph; otherwise root stays null.
      if (root == null && relation.getGraph() != null) {
        root = relation.getGraph().getRootNode();
      }
    }

    // Both the Swing model and the field are cleared, so getRootNode returns null and applyFilter
    // skips work.
    if (root == null) {
      setModel(null);
      model = null;
    } else {
      model = new FilterModel(root);
      model.addElements(relation.getSideSet(getSide()));

      setModel(new DefaultTreeModel(model.getRoot()));

      // Full pre-expansion happens only when no structural relationship type is set.
      if (relationType == null) {
        TreeExpansion.preExpandAll(this);
      }
    }
  }

  /**
   * Activate the appropriate tree nodes after applying <code>relation</code>
   */
  protected void applyFilter(Relationship relation) {
    if (model != null) {
      // A null relation leaves every node active. Otherwise every node starts inactive and is
      // re-enabled below.
      setEnabledRecursive((FilterNode) model.getRoot(), relation == null);

      if (relation != null) {
        for (Iterator iter = relation.getSideSet(getSide()).iterator(); iter.hasNext();) {
          HierarchyNode node = (HierarchyNode) iter.next();
          FilterNode fNode = (FilterNode) model.getNode(node);
          // Members that the model has no node for are skipped.
          if (fNode != null) {
            enableAncestors(fNode);
          }
        }
      }
    }
  }

  private void setEnabledRecursive(FilterNode node, boolean active) {
    node.active = active;
    // Only the count that getChildrenLoaded(false) reports is walked.
    for (int i = 0; i < node.getChildrenLoaded(false); i++) {
      setEnabledRecursive((FilterNode) node.getChildNode(i), active);
    }
  }

  private void enableAncestors(FilterNode node) {
    // The walk stops at the first active node. Within applyFilter, any node already active had its
    // ancestors activated by an earlier walk, so shared ancestors are visited once.
    if (!node.active) {
      node.active = true;

      if (node.getParent() != null) {
        enableAncestors((FilterNode) node.getParent());
      }
    }
  }

  private class FilterModel extends ElementTreeIndex {

    FilterModel(HierarchyNode root) {
      // relationType is read at construction, so changing it affects only models built afterwards.
      super(root, modelOptions, relationType);
    }

    protected ElementTreeNode createNode(HierarchyNode node) {
      return new FilterNode(node);
    }
  }

  private class FilterNode extends ElementTreeNode implements RelationNode {

    FilterNode(HierarchyNode node) {
      super(node);
    }

    /**
     * Starts true; applyFilter overwrites it for every loaded node.
     */
    boolean active = true;

    public boolean isActive() {
      return active;
    }
  }
}
