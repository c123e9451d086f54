/*
 * A tree view of the model's partition hierarchy whose selection is tied to the shared selection
 * manager. Loading a model builds a lazily wrapped root node, installs it in a fresh tree model
 * and expands everything. Closing the model removes the tree model. A user selection becomes a
 * change set of the selected items. An incoming selection is copied back by walking the whole
 * tree, with suppressEvents muting the listener during that walk.
 */
package com.miretra.widgets.graphview;

import com.miretra.foundation.partition.ChangeSet;
import com.miretra.foundation.partition.HierarchyView;
import com.miretra.foundation.partition.PartitionItem;
import com.miretra.foundation.views.Item;
import com.miretra.widgets.tree.ItemTreeNode;
import com.miretra.widgets.tree.TreeUtils;
import com.miretra.widgets.viewer.DisplayPanel;
import com.miretra.widgets.viewer.DisplayState;
import com.miretra.widgets.viewer.SelectionEvent;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeSelectionPanel extends DisplayPanel implements TreeSelectionListener {
  private final JTree tree = new JTree();
  private final JScrollPane scrollPane;
  private ModelTreeNode rootNode;
  private boolean suppressEvents;

  public TreeSelectionPanel(DisplayState displayState) {
    super(displayState);

    // The tree starts with no model, so nothing is shown before a model is loaded.
    this.tree.setModel(null);
    this.scrollPane = new JScrollPane(this.tree);

    this.tree.addTreeSelectionListener(this);
  }

  @Override
  public Component getComponent() {
    return this.scrollPane;
  }

  @Override
  public void onModelLoaded(HierarchyView modelInfo) {
    // The root has no parent. Its children are wrapped only as getChildAt reaches them.
    this.rootNode = new ModelTreeNode(null, modelInfo.getRoot());
    this.tree.setModel(new DefaultTreeModel(this.rootNode));

    // Expanding every row visits each node, which wraps the whole hierarchy in tree nodes.
    TreeUtils.expandAll(this.tree);
  }

  @Override
  public void onModelClosed(HierarchyView modelInfo) {
    this.rootNode = null;
    this.tree.setModel(null);
  }

  public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
    if (this.suppressEvents) {
      return;
    }

    ChangeSet changeSet = new ChangeSet();
    // This is null when nothing is selected, which gives an empty change set.
    TreePath[] selectionPaths = this.tree.getSelectionModel().getSelectionPaths();

    if (selectionPaths != null) {
      for (int i = 0; i < selectionPaths.length; i++) {
        ModelTreeNode modelTreeNode = (ModelTreeNode)selectionPaths[i].getLastPathComponent();

        changeSet.add(modelTreeNode.getModelItem());
      }
    }

    // This call assumes a selection manager is present; unlike the table panel, there is no null
    // check here.
    getSelectionManager().setSelection(this, changeSet);
  }

  /**
   * The tree is rebuilt from every item's selection state, including selections this panel
   * published itself.
   */
  public void syncSelection(SelectionEvent selectionEvent) {
    // Nothing happens while no model is loaded.
    if (this.rootNode != null) {
      this.suppressEvents = true;
      this.tree.getSelectionModel().clearSelection();
      selectNode(this.rootNode);
      this.suppressEvents = false;

      // Repaint and invalidate run after suppressEvents is cleared, since they do not change the
      // selection.
      this.tree.repaint();
      this.tree.invalidate();
    }
  }

  /**
   * Visits depth first, starting at the given node, and adds each selected item's path to the
   * selection so that several paths can be selected at once.
   */
  private void selectNode(ModelTreeNode modelTreeNode) {
    // selection state 1 marks an item as selected
    if (modelTreeNode.getModelItem().getSelectionState().getValue() == 1) {
      this.tree.getSelectionModel().addSelectionPath(modelTreeNode.getTreePath());
    }

    for (int i = 0; i < modelTreeNode.getChildCount(); i++) {
      // Reading children through getChildAt wraps any item not yet wrapped as the walk reaches it.
      selectNode((ModelTreeNode)modelTreeNode.getChildAt(i));
    }
  }

  /**
   * A tree node over an item whose children start as raw items in childList and are swapped for
   * nodes on first access.
   */
  private class ModelTreeNode extends ItemTreeNode {
    ModelTreeNode(ModelTreeNode modelTreeNode, Item item) {
      super(modelTreeNode, item);
    }

    /**
     * Every item is accepted.
     */
    public boolean accepts(Item item) {
      return true;
    }

    @Override
    public TreeNode getChildAt(int i) {
      Object o = childList.get(i);

      // children are wrapped in tree nodes lazily, on first access
      if (o instanceof Item) {
        ModelTreeNode n = new ModelTreeNode(this, (Item)o);
        // Storing the wrapper means later calls return the same node, which keeps tree paths
        // stable.
        childList.set(i, n);
        return n;
      }

      return (TreeNode)o;
    }

    /**
     * Assumes every item in this tree is a PartitionItem.
     */
    PartitionItem getModelItem() {
      return (PartitionItem)getItem();
    }
  }
}
