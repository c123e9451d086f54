/*
 * Shows the attached partition hierarchy in a JTree and keeps its selection in step with the
 * controller in both directions. Attaching a model wraps its root in a tree node and expands the
 * tree, and detaching it removes the tree model. A user selection is turned into a NodeSet and
 * sent to the controller. A controller selection change walks the tree and selects the nodes whose
 * selection state value is 1, and the updating flag keeps the resulting tree events from being
 * sent back.
 */
package com.miretra.widgets.views;

import com.miretra.foundation.partition.AsIsPartitioner;
import com.miretra.foundation.partition.HGNode;
import com.miretra.foundation.partition.NodeSet;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.widgets.controller.AbstractView;
import com.miretra.widgets.controller.GraphController;
import com.miretra.widgets.controller.SelectionChangeEvent;
import com.miretra.widgets.tree.TreeExpansion;
import com.miretra.widgets.tree.TreeNodeBase;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * <p>
 * Description: A tree view for Dependency Models.
 * </p>
 *
 */
public class TreeView extends AbstractView implements TreeSelectionListener {

	private final JTree tree = new JTree();
	private final JScrollPane scrollPane;
	private ModelTreeNode rootNode;
	private boolean updating;

	public TreeView(GraphController context) {

		super(context);

		// With a null model the tree shows nothing until a model is attached.
		tree.setModel(null);
		scrollPane = new JScrollPane(tree);

		tree.addTreeSelectionListener(this);
	}

	@Override
	public Component getComponent() {

		return scrollPane;
	}

	@Override
	public void onNodeAttached(AsIsPartitioner node) {

		rootNode = new ModelTreeNode(null, node.getRootNode());
		tree.setModel(new DefaultTreeModel(rootNode));
		TreeExpansion.preExpandAll(tree);
	}

	@Override
	public void onNodeDetached(AsIsPartitioner node) {

		rootNode = null;
		tree.setModel(null);
	}

	public void valueChanged(TreeSelectionEvent e) {

		if (updating) {
			return;
		}

		NodeSet items = new NodeSet();
		TreePath[] sel = tree.getSelectionModel().getSelectionPaths();
		if (sel != null) {
			for (int i = 0; i < sel.length; i++) {
				// Each selected path contributes the model node behind its last component.
				items.addFrom(((ModelTreeNode) sel[i].getLastPathComponent()).getModelNode());
			}
		}

		// With no selected paths, an empty NodeSet is sent.
		getContext().setSelection(this, items);
	}

	public void onSelectionChanged(SelectionChangeEvent sce) {

		// With no model attached there is nothing to select, so the event is ignored.
		if (rootNode != null) {
			updating = true;
			tree.getSelectionModel().clearSelection();

			selectNodesRecursive(rootNode);

			updating = false;
			tree.repaint();
			tree.invalidate();
		}

	}

	/**
	 * Walks the tree depth-first through getChildAt, which wraps every raw child it reaches as a
	 * side effect.
	 */
	private void selectNodesRecursive(ModelTreeNode node) {

		if (node.getModelNode().getSelectionState().getValue() == 1) {
			tree.getSelectionModel().addSelectionPath(node.getTreePath());
		}

		for (int i = 0; i < node.getChildCount(); i++) {
			selectNodesRecursive((ModelTreeNode) node.getChildAt(i));
		}
	}

	/**
	 * Children start as raw HierarchyNode objects in the inherited list and are wrapped only when
	 * first requested.
	 */
	private class ModelTreeNode extends TreeNodeBase {

		ModelTreeNode(ModelTreeNode parent, HierarchyNode userObject) {

			super(parent, userObject);
		}

		public boolean accepts(HierarchyNode object) {

			return true;
		}

		/**
		 * Wraps a raw child into a tree node the first time it is requested.
		 */
		@Override
		public TreeNode getChildAt(int index) {

			Object obj = children.get(index);
			if (obj instanceof HierarchyNode) {
				ModelTreeNode dpt = new ModelTreeNode(this, (HierarchyNode) obj);
				// Storing the wrapper in the list makes later calls return the same node, so tree
				// paths built from it stay consistent.
				children.set(index, dpt);
				return (dpt);
			} else {
				return ((TreeNode) obj);
			}
		}

		HGNode getModelNode() {

			// The user object must be an HGNode, or the cast throws.
			return (HGNode) getUserObject();
		}
	}
}
