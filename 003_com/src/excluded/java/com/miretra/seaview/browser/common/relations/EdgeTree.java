/*
 * A Swing tree that shows one side of a relationship's edges, the FROM side (0) or the TO side
 * (1), holding the current side and the relationship last passed to setRelation. Subclasses supply
 * the model, the root node and the filtering step. setRelation stores the relationship, lets the
 * subclass filter by it, then schedules a repaint. Tooltips show the hovered node's path string.
 */
package com.miretra.seaview.browser.common.relations;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Relationship;
import com.miretra.foundation.filter.ValueExtractor;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.util.NodeComparator;
import com.miretra.widgets.Startup;
import com.miretra.widgets.tree.TreeExpansion;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public abstract class EdgeTree extends JTree {

  protected final ProjectBrowser browser;

  private static final NodeComparator treeOptions = ValueExtractor.createComparator(
      true, false);

  /** The same tree can be used for either FROM or TO part of an edge */
  private byte side;

  /**
   * Null until setRelation is called; getRelation returns whatever was last passed, which may
   * itself be null.
   */
  private Relationship relation = null;

  /**
   * Whether the relation tree has input focus.
   */
  boolean focused = false;

  public EdgeTree(ProjectBrowser browser, byte side) {
    this.browser = browser;
    this.side = side;
    // The tree starts with no model and stays empty until a subclass installs one.
    super.setModel(null);
    // Single selection means getSelectionPath yields the one node that getSelectedNode and
    // getSelectedRelation report.
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    setRootVisible(false);
    setShowsRootHandles(true);

    // Without this registration Swing never asks getToolTipText(MouseEvent) below, so no per-node
    // tooltips appear.
    ToolTipManager.sharedInstance().registerComponent(this);
  }

  public abstract RelationNode getRootNode();

  protected abstract void applyFilter(Relationship relation);

  /**
   * Build the entire node hierarchy
   */
  protected abstract void rebuildModel();

  public final byte getSide() {
    return side;
  }

  final void setSide(byte side) {
    // A rebuild happens only on a real change, so passing the current side again costs nothing.
    if (this.side != side) {
      this.side = side;
      rebuildModel();
    }
  }

  public final RelationNode getSelectedNode() {
    TreePath path = getSelectionPath();
    // The cast assumes every node in the installed model implements RelationNode.
    return path == null ? null : (RelationNode) path.getLastPathComponent();
  }

  public final HierarchyNode getSelectedRelation() {
    RelationNode node = getSelectedNode();
    return node == null ? null : node.getHierarchyNode();
  }

  public final Relationship getRelation() {
    return relation;
  }

  public final void setRelation(Relationship relation) {
    this.relation = relation;
    applyFilter(relation);

    // The repaint is deferred through Startup.runLater instead of run inline, because the panel's
    // background RelationBuilder thread calls setRelation.
    Startup.runLater(new Runnable() {
      public void run() {
        TreeExpansion.repaintTree(EdgeTree.this);
      }
    });
  }

  /**
   * Returns the absolute path of the node
   */
  public String getToolTipText(MouseEvent event) {
    try {
      TreePath path = getPathForLocation(event.getX(), event.getY());
      // The path is null when the pointer is not over a row, which falls through to the default
      // tooltip.
      if (path != null) {
        RelationNode node = (RelationNode) path.getLastPathComponent();
        return node.getHierarchyNode().getPathString(true);
      }
    } catch (Exception e) {
      // Any failure, such as a node that is not a RelationNode, is printed and the default tooltip
      // is used instead.
      System.err.println(e);
    }

    return super.getToolTipText(event);
  }

  public void setSelectedRelation(HierarchyNode node) {
    // Every call throws unless a subclass overrides it, including calls from the panel's
    // setTreeRelations.
    throw new UnsupportedOperationException();
  }
}
