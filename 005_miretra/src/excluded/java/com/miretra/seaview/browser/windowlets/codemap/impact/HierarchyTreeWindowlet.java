/*
 * Shows the host's item tree in a single-selection Swing JTree. Each item is wrapped in a
 * FilteredTreeNode, so a subclass filter can hide nodes. Installing a tree builds the model,
 * expands the chain of only-children below the root, and starts listening for layering edits; any
 * edit except a layout action rebuilds the whole model. User selections go through an EventBouncer
 * and reach the host as navigation events. Incoming navigation selects the matching node with this
 * windowlet's own listener detached, so the change is not echoed back. The collapse action
 * rebuilds the tree and then reselects the previous item.
 */
package com.miretra.seaview.browser.windowlets.codemap.impact;

import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.LayeringListener;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.seaview.browser.ChangeDetail;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NavigationHandler;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.ElementRenderer;
import com.miretra.seaview.browser.common.FilteredTreeNode;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.common.exclude.ExcludeAction;
import com.miretra.seaview.browser.windowlets.NavigableTreeWindowlet;
import com.miretra.seaview.browser.windowlets.SelectionRefresher;
import com.miretra.seaview.browser.windowlets.codemap.actions.LayoutAction;
import com.miretra.widgets.EventBouncer;
import com.miretra.widgets.ItemCellRenderer;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.tools.ToolItem;
import com.miretra.widgets.tree.PathTreeNode;
import com.miretra.widgets.tree.TreeUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom.Element;

/**
 * Windowlet which displays the item hierarchy as a tree.
 */

public class HierarchyTreeWindowlet extends NavigableTreeWindowlet implements TreeSelectionListener, NavigationHandler, EventBouncer.Listener, LayeringListener {

	/**
	 * The view component; its model is null whenever no item tree is installed.
	 */
	private final JTree tree;
	private final JScrollPane treeScrollPane;
	/**
	 * Takes each selection event in valueChanged and hands it back through eventBounced, which is
	 * the only place that navigates the host.
	 */
	private final EventBouncer selectionBouncer;
	private final CollapseToSelectionAction collapseAction;
	/**
	 * Root of the wrapped model, or null while no tree is installed; setSelection does nothing
	 * while it is null.
	 */
	private FilteredTreeNode rootNode = null;

	public HierarchyTreeWindowlet(RegionalController regionalController, Element state) throws Exception {
		super(regionalController, state, false);
		ElementRenderer renderer = new ElementRenderer(controller);
		tree = new HierarchyTree();
		ToolTipManager.sharedInstance().registerComponent(tree);
		// Starts with no model; installTree supplies one once an item tree is attached.
		tree.setModel(null);
		tree.setCellRenderer(new ItemCellRenderer(renderer));
		// Goes through the overridable factory, so a subclass can supply its own selection model;
		// single selection is then forced on whatever it returns.
		tree.setSelectionModel(createSelectionModel());
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		TreeUtils.install(tree);
		this.treeScrollPane = new JScrollPane(tree);

		toolBar.addSeparator();
		this.collapseAction = new CollapseToSelectionAction();
		toolBar.add(controller.getUiFactory().getButtonFactory().createButton(this.collapseAction.getAction()));

		selectionBouncer = new EventBouncer(200);

		// listeners so we can respond to changes in the tree
		TreeSelectionListener sl = new SelectionRefresher(this, true);
		// The SelectionRefresher stays registered for the window's whole life, unlike this
		// windowlet's own listener, which installTree adds and uninstallTree removes.
		tree.getSelectionModel().addTreeSelectionListener(sl);

		actionBar.addItem(new ToolItem());

		actionBar.register(tree);

		getDescriptor().setTypeCode(62);

		// exclude action
		actionBar.addItem(new ExcludeAction(regionalController, this));

	}

	protected TreeSelectionModel createSelectionModel() {
		return new DefaultTreeSelectionModel();
	}

	public String getDefaultTitle() {
		return this.host.getTreeKind().getName() + " hierarchy";
	}

	public Component getContent() {
		return this.treeScrollPane;
	}

	@Override
	protected void updateTitle() {
		setTitleText(getDefaultTitle());
	}

	protected boolean isFlat() {
		return false;
	}

	//------------------------------------------------------------------------------------------------------------------
	//subclass overrides
	//------------------------------------------------------------------------------------------------------------------
	@Override
	protected void installTree(ItemTree newTree) {

		// listen to edit events
		controller.getEditManager().getLayeringModel().addLayeringListener(this);

		// The wrapper root gets the subclass's node filter and flat flag; with the default null
		// filter and false flag, the wrapper is built unfiltered and not flat.
		rootNode = new FilteredTreeNode(null, newTree.getRoot(), getNodeFilter(), isFlat());
		tree.setModel(new DefaultTreeModel(rootNode));
		// Added after the new model is in place and paired with the removal in uninstallTree.
		tree.getSelectionModel().addTreeSelectionListener(this);

		// add expanded paths
		PathTreeNode node = rootNode;
		// Expands the current node, then descends while it has exactly one child. For root > a >
		// b, where b has three children, the view opens down to b's children; the first node with
		// zero or several children ends the loop.
		while (true) {
			tree.expandPath(node.getTreePath());
			if (node.getChildCount() != 1)
				break;
			node = (PathTreeNode) node.getChildAt(0);
		}

		// Enabled only while a tree is installed; uninstallTree disables it again.
		collapseAction.setActionEnabled(true);
	}

	/**
	 * May be overridden to filter nodes from view.
	 */
	protected NodePredicate getNodeFilter() {
		return null;
	}

	@Override
	protected void refreshTree(ItemTree tree, ChangeDetail detail) {
		// Refreshes the existing JTree in place rather than rebuilding the wrapper nodes; the
		// ItemTree and change detail are not used.
		TreeUtils.refresh(this.tree);
	}

	@Override
	protected void uninstallTree(ItemTree oldTree) {

		// toss edit events
		if (controller.getEditManager().getLayeringModel() != null)
			controller.getEditManager().getLayeringModel().removeLayeringListener(this);

		tree.getSelectionModel().removeTreeSelectionListener(this);
		tree.setModel(null);
		// Releases the old wrapper nodes after the model is detached from the view.
		if (rootNode != null)
			rootNode.release();
		rootNode = null;
		collapseAction.setActionEnabled(false);
	}

	// internal navigation
	//------------------------------------------------------------------------------------------------------------------
	public void navigated(NavigationEvent currentEvent) {
		// Incoming navigation is applied as implicit, so the selection change is not sent back to
		// the host as new navigation.
		setSelection(currentEvent.getItem(), true);
	}

	// editing listeners
	//------------------------------------------------------------------------------------------------------------------
	public void editPerformed(LayerAction action) {
		// Layout edits keep the current model. Every other edit uninstalls and reinstalls the
		// host's current tree, which re-expands only the single-child chain from the root.
		if (action instanceof LayoutAction) // no model rebuild for these actions
			return;

		uninstallTree(this.host.getItemTree());
		installTree(this.host.getItemTree());
	}

	// for tree selection
	//------------------------------------------------------------------------------------------------------------------
	public void valueChanged(TreeSelectionEvent e) {
		// Hands the event to the bouncer instead of navigating directly.
		selectionBouncer.bounce(e, this, true);
	}

	public void eventBounced(Object eventArg) {
		TreeSelectionEvent e = (TreeSelectionEvent) eventArg;
		// A null path is skipped; otherwise the wrapped item of the last path component becomes a
		// navigation event with this windowlet as source.
		if (e.getPath() != null) {
			Object o = ((FilteredTreeNode) e.getPath().getLastPathComponent()).getNode();
			host.navigate(new NavigationEvent(this, (Item) o));
		}
	}

	public Item getSelectedObject() {
		TreePath p = tree.getSelectionPath();
		// Null when nothing is selected; otherwise unwraps the FilteredTreeNode to its item.
		return p == null ? null : (Item) ((FilteredTreeNode) p.getLastPathComponent()).getNode();
	}

	@Override
	public HighlightSelection getHiSelection() {
		return SelectionSet.singleton(getSelectedObject());
	}

	public void selectItem(Item item) {
		setSelection(item, false);
	}

	public void setSelection(Item toSelect, boolean isImplicit) {
		// Returns early when no tree is installed, the item is null, or it is already selected
		// (compared by identity), so repeating the same navigation does not rescroll.
		if (rootNode == null || toSelect == getSelectedObject() || toSelect == null)
			return;
		// For implicit selection, only this windowlet's listener is detached while selecting, so
		// setSelectionPath does not start a navigation back to the host.
		if (isImplicit)
			tree.getSelectionModel().removeTreeSelectionListener(this);
		// Finds the node by the item's path from its tree root; a null result means the item is
		// not in the filtered view, and the selection is left unchanged.
		TreePath p = rootNode.findPath(toSelect.getPathFrom(toSelect.getTree().getRoot()));
		if (p != null) {
			tree.setSelectionPath(p);
			tree.scrollPathToVisible(p);
		}
		if (isImplicit)
			tree.getSelectionModel().addTreeSelectionListener(this);
	}

	@Override
	public NavigationEvent getStandardInitialEventFor(ItemTree tree) {
		return new NavigationEvent(host, tree.getRoot(), null, null);
	}

	public NavigationEvent getEventToBroadcast(NavigationEvent newEvent, NavigationEvent oldEvent) {
		return newEvent;
	}

	/**
	 * Determine whether this event should be pushed, given the last pushed event.
	 *
	 * @param pushedEvent the event to be pushed, as a result of user action or edit changes
	 * @param lastEvent   the event last pushed to this host
	 * @return pushedEvent if it should be pushed, otherwise null
	 */
	public NavigationEvent getEventToPush(NavigationEvent pushedEvent, NavigationEvent lastEvent) {
		// Returns a non-null event only when it carries an item that differs by identity from the
		// last pushed item. With a last item A, an event for A yields null and one for B is
		// returned.
		return pushedEvent != null && pushedEvent.getItem() != null && (lastEvent == null || lastEvent.getItem() != pushedEvent.getItem()) ? pushedEvent : null;
	}

	public boolean canGoUpFrom(NavigationEvent e) {
		// Going up needs a non-root item; a null item also returns false.
		return e.getItem() != null && !e.getItem().isRoot();
	}

	public void goUpFrom(NavigationEvent e) {
		// Selects the parent as an explicit selection, so the listener stays attached and the
		// change navigates the host.
		if (canGoUpFrom(e))
			setSelection(e.getItem().getParent(), false);
	}

	public boolean canPerformExternal(NavigationEvent e) {
		Item i = e.getItem();
		if (i == null)
			return false;
		// Refuses items that are not within their own tree's root, as well as null items.
		if (!i.isWithin(i.getTree().getRoot()))
			return false;
		return true;
	}

	/**
	 * Adds nothing to FilteredTreeNode; it only forwards its constructor arguments.
	 */
	private class SubtreeNode extends FilteredTreeNode {

		public SubtreeNode(FilteredTreeNode parent, Item item, NodePredicate filter, boolean flat) {
			super(parent, item, filter, flat);
		}

	}

	//------------------------------------------------------------------------------------------------------------------
	private class CollapseToSelectionAction extends ActionHandler {

		CollapseToSelectionAction() {
			super(controller.getUiFactory().getActionFactory().createAction("Collapse to selection", "collapseall.gif"));
			// Starts disabled until installTree enables it.
			setActionEnabled(false);
		}

		@Override
		public void perform(Action action) {
			// rebuild
			ItemTree tree = getActiveTree();
			if (tree != null) {
				Item selection = getSelectedObject();
				// The selection is read before the detach/attach rebuild and restored afterwards
				// as implicit, so reselecting does not send a navigation event.
				HierarchyTreeWindowlet.this.detachTree(tree);
				HierarchyTreeWindowlet.this.attachTree(tree);
				if (selection != null) {
					setSelection(selection, true);
				}
			}
		}

	}

	//------------------------------------------------------------------------------------------------------------------
	private class HierarchyTree extends JTree {

		public String getToolTipText(MouseEvent evt) {
			// Uses the outer tree field, which holds this same component, to find the row under
			// the mouse. Empty space yields null, so no tooltip appears.
			TreePath path = tree.getPathForLocation(evt.getX(), evt.getY());
			return path != null ? ((FilteredTreeNode) path.getLastPathComponent()).getNode().toString() : null;
		}

		{
			// Shows a wait cursor from just before an expand or collapse until the matching
			// expanded or collapsed event resets it to the default.
			this.addTreeWillExpandListener(new TreeWillExpandListener() {
				public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
				}

				public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
				}
			});

			this.addTreeExpansionListener(new TreeExpansionListener() {
				public void treeExpanded(TreeExpansionEvent event) {
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}

				public void treeCollapsed(TreeExpansionEvent event) {
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			});
		}

	}

}
