/*
 * Shows the selected hierarchy node as a label next to a link button, and clicking the button
 * opens a popup tree from which another node can be picked. Every selection change goes through
 * setSelected, which redraws the label and then tells the registered change listeners. Navigation
 * callbacks drive the state: onOpen selects the view's top node and enables the button, while
 * onClose clears the selection, disables the button and drops the tree. The popup tree is built on
 * the first click after a close, with this panel acting as the filter for which nodes appear.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.seaview.browser.NavigationFlags;
import com.miretra.seaview.browser.NavigationObserver;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.FormattedTreeCellRenderer;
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

public class HierarchyPanel extends JPanel implements 
		NodeFilter, NavigationObserver, ActionListener, TreeSelectionListener {

	protected final RegionalController regionalController;

	private final JLabel label;
	private final LinkLabel hierarchyButton;
	private final JTree tree;
	/**
	 * A second renderer, built with its first flag set unlike the tree's, used only to write the
	 * selected node's text into the label.
	 */
	private final NodeTextRenderer labelUpdater;
	
	private final JPopupMenu popup;
	
	/**
	 * Raw list of ChangeListener, notified in the order they were added; a listener added twice is
	 * notified twice.
	 */
	private final List listeners = new ArrayList();
	
	/**
	 * Null before onOpen and after onClose.
	 */
	private HiViewNode selected;
	
	/**
	 * Null means the popup tree must be rebuilt on the next button press; onClose resets it so a
	 * reopened view gets a fresh tree.
	 */
	private FilteredHierarchyNode treeRoot = null;
	private NodeFilter filter;

	public HierarchyPanel(RegionalController parent, String name) {
		
		this.regionalController = parent;
		
		this.label = new JLabel();
		this.hierarchyButton = new LinkLabel(name);
		this.hierarchyButton.addActionListener(this);
		
		tree = new JTree();
		// The tree stays empty until actionPerformed builds a model.
		tree.setModel(null);
		NodeTextRenderer renderer = new NodeTextRenderer(parent.getBrowserController(), false, false);
		
		tree.setCellRenderer(new FormattedTreeCellRenderer(renderer));
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		JScrollPane scroller = new JScrollPane(tree);
		scroller.setPreferredSize(new Dimension(250,350));
		
		popup = new JPopupMenu();
		popup.add(scroller);
		
		setLayout(new BorderLayout());
		add(hierarchyButton, BorderLayout.WEST);
		add(label, BorderLayout.CENTER);
		
		labelUpdater = new NodeTextRenderer(parent.getBrowserController(), true, false);
		
		// Starts in the closed state: no selection, inactive button, no tree model.
		onClose((ViewTree)null);
	}

	public HiViewNode getSelected() { 
		return selected; 
	}

	public void setSelected(HiViewNode hierarchyItem) { 
		// Compared by identity, so setting the same node again fires no event.
		if (selected!=hierarchyItem) {
			selected = hierarchyItem;
			labelUpdater.updateLabel(label, selected, false);
			
			ChangeEvent e = new ChangeEvent(this);
			for(int i=0; i<listeners.size(); i++)
				((ChangeListener)listeners.get(i)).stateChanged(e);
			
		}
	}

	public void setFilter(NodeFilter filter) {
		this.filter = filter;
	}

	// from NavigationObserver
	
	public void onOpen(ViewTree vt) { 
		// The view's top node becomes the initial selection.
		setSelected(vt.getTopNode());
		
		hierarchyButton.setActive(true);
	}
	
	public void onClose(ViewTree vt) {
		setSelected((HiViewNode)null);
		
		hierarchyButton.setActive(false);

		treeRoot = null;
		tree.setModel(null);
	}
	
	public void onNavigate(ViewTree vtree, NavigationFlags flags) {
		// Re-renders the label for the current selection; navigation does not change which node is
		// selected.
		labelUpdater.updateLabel(label, selected, false);
	}

	public void onNavigated(ViewTree vtree, NavigationFlags flags) {
		onNavigate(vtree, flags);
	}
	
	public void onUpdate(ViewTree vt) { }
	
	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	
	// Inner tree controls

	public void actionPerformed(ActionEvent e) {
		if (treeRoot==null) {
			// Root wraps the controller's current top node, and its OwnerTreeNode children pass
			// this panel on as their filter.
			treeRoot = new OwnerTreeNode(this,null, regionalController.getHiView().getTopNode());
			tree.setModel(new DefaultTreeModel(treeRoot));
		}
		// Select current item
		TreePath treePath = treeRoot.getPathTo(selected.getPathTo(selected.getView().getTopNode()));
		// The listener is detached while selecting programmatically, since valueChanged would
		// otherwise hide the popup and re-run setSelected.
		tree.removeTreeSelectionListener(this);
		tree.setSelectionPath(treePath);
		tree.addTreeSelectionListener(this);
		
		// Show popup
		popup.show(this, 1, getHeight() + 1);
	}


	public void valueChanged(TreeSelectionEvent event) {
		// Any selection change made in the tree closes the popup.
		popup.setVisible(false);
		TreePath treePath = tree.getSelectionPath();
		// Null when the tree selection was cleared, in which case the current selection is kept.
		if (treePath!=null) {
			FilteredHierarchyNode treeNode = (FilteredHierarchyNode)treePath.getLastPathComponent();
			setSelected(treeNode.getNode());
		}
	}	

	/**
	 * Default filter: nodes with children, or the nodes a set filter accepts
	 */
	public boolean accepts(HiViewNode node) {
		// With no filter set, leaves are rejected: a node with zero children is left out of the
		// tree.
		return filter!=null ? filter.accepts(node) : node.getChildCount()>0;
	}
		
}
