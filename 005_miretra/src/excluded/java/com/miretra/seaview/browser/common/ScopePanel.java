package com.miretra.seaview.browser.common;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.seaview.browser.Decoration;
import com.miretra.seaview.browser.ModelEventListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.TreeRenderer;
import com.miretra.widgets.actions.LinkLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This component acts as a holder of the current scope and allows the user to
 * select a different scope.
 */
public class ScopePanel extends JPanel implements ModelEventListener, NodePredicate, ActionListener,
		TreeSelectionListener {

	/**
	 * The hosting application.
	 */
	protected final RegionalController host;

	/**
	 * The label used to describe the currently selected scope.
	 */
	private final JLabel descriptionLabel;

	/**
	 * The toolbar label used to trigger the display of the scope tree.
	 */
	private final LinkLabel toolbar;

	/**
	 * The tree that provides scope choices to the user.
	 */
	private final JTree tree;

	/**
	 * The renderer that provides the elements in the tree.
	 */
	private final ElementRenderer renderer;

	/**
	 * The popup of the scope tree.
	 */
	private final JPopupMenu popup;

	/**
	 * The list of scope listener.
	 */
	private final List listeners = new ArrayList();

	/**
	 * The currently selected scope.
	 */
	private Item selected;

	/**
	 * Tree node model used in popup tree, holds children filtered through
	 * filter (below).
	 */
	private FilteredTreeNode root = null;

	/**
	 * A filter used to screen nodes in the model.
	 */
	private NodePredicate filter;

	/**
	 * Create a scope panel.
	 */
	public ScopePanel(RegionalController host) {
		this(host, "Scope:");
	}

	public ScopePanel(RegionalController host, String toolbarName) {

		this.host = host;

		this.descriptionLabel = new JLabel();

		this.toolbar = new LinkLabel(toolbarName);
		this.toolbar.addActionListener(this);

		this.tree = new JTree();
		// The tree has no model until the link is first clicked; actionPerformed builds it then.
		this.tree.setModel(null);
		this.tree.setCellRenderer(new TreeRenderer(new ElementRenderer(
				host.getHost(), false, false)));
		this.tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(this.tree);
		scrollPane.setPreferredSize(new Dimension(250, 350));

		this.popup = new JPopupMenu();
		this.popup.add(scrollPane);

		this.setLayout(new BorderLayout());
		this
				.add(this.toolbar, BorderLayout.WEST);
		this.add(this.descriptionLabel, BorderLayout.CENTER);

		this.renderer = new ElementRenderer(host.getHost(), true, false);

		// Starts in the opened state: no selection, an inactive link and no tree model.
		onModelOpened(null);

	}

	public Item getSelected() {
		return this.selected;
	}

	public void setSelected(Item selected) {
		// Listeners fire only on a real change, compared by identity, so setting the same item
		// again notifies no one. The label is re-rendered before listeners run.
		if (this.selected != selected) {

			this.selected = selected;

			this.renderer.render(this.descriptionLabel, this.selected, false);

			ChangeEvent event = new ChangeEvent(this);
			for (int i = 0; i < this.listeners.size(); i++)
				((ChangeListener) this.listeners.get(i)).stateChanged(event);
		}
	}

	public NodePredicate getFilter() {
		return this.filter;
	}

	public void setFilter(NodePredicate filter) {
		this.filter = filter;
	}

	public void addChangeListener(ChangeListener listener) {
		this.listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		this.listeners.remove(listener);
	}

	/*
	 ************************************ Event Handling
	 */

	public void onModelSelected(ItemTree tree) {
		setSelected(tree.getCollapsedRoot());
		this.toolbar.setActive(true);
	}

	public void onModelOpened(ItemTree tree) {
		setSelected(null);
		this.toolbar.setActive(false);
		// Dropping the root makes the next click rebuild the scope tree from the current view.
		this.root = null;
		this.tree.setModel(null);
	}

	public void onModelCompared(ItemTree tree, Decoration decoration) {
		renderer.render(descriptionLabel, selected, false);
	}

	public void onModelDecorated(ItemTree tree, Decoration decoration) {
		onModelCompared(tree, decoration);
	}

	/**
	 * Closing a model selects its collapsed root and activates the link, just as onModelSelected
	 * does.
	 */
	public final void onModelClosed(ItemTree tree) {
		onModelSelected(tree);
	}

	public void onModelUpdated(ItemTree tree) {
	}

	/*
	 ************************************* Tree operations
	 */

	public void actionPerformed(ActionEvent e) {
		if (this.root == null) {
			root = new ScopeNode(null, host.getCurrentView()
					.getCollapsedRoot());
			tree.setModel(new DefaultTreeModel(root));
		}

		// Needs a selected item. Its path from the view's collapsed root is mapped onto the popup
		// tree.
		TreePath selPath = root.getPathTo(this.selected.getPathTo(selected
				.getView().getCollapsedRoot()));

		// The listener is detached while the selection is set in code, so it neither closes the
		// popup nor changes the scope.
		this.tree.removeTreeSelectionListener(this);
		this.tree.setSelectionPath(selPath);
		this.tree.addTreeSelectionListener(this);

		this.popup.show(this, 1, this.getHeight() + 1);
	}

	/*
	 ************************************* Tree Events
	 */

	public void valueChanged(TreeSelectionEvent e) {
		// Any selection change closes the popup. A cleared selection leaves the scope as it was.
		this.popup.setVisible(false);

		TreePath path = this.tree.getSelectionPath();
		if (path != null)
			this
					.setSelected(((FilteredTreeNode) path.getLastPathComponent())
							.getNode());
	}

	/**
	 * With no filter set, only items that have children are accepted.
	 */
	public boolean accept(Item elem) {
		return filter != null ? filter.accept(elem) : elem.getChildren()
				.size() > 0;
	}

	/*
	 ************************************* Member classes
	 */

	private class ScopeNode extends FilteredTreeNode {
		ScopeNode(FilteredTreeNode parent, Item elem) {
			super(parent, elem, ScopePanel.this, false);
		}

		@Override
		protected FilteredTreeNode createChild(FilteredTreeNode parent,
				Item element) {
			// Children are also ScopeNodes, so every level is screened through this panel.
			return new ScopeNode(parent, element);
		}
	}

}
