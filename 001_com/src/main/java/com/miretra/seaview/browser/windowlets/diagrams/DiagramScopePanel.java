/*
 * Wizard step that lets the user pick one or more nodes of the view's hierarchy and a content
 * depth, then writes them into the Layouter the wizard passes to commitTo. Each tree selection
 * change re-runs the validity check. checkSettings tests with a scratch Layouter that the chosen
 * nodes lie in separate hierarchies, and it fails until onShow marks the panel active. After
 * release drops the tree model and root, the panel cannot be reused.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.FilteredHierarchyNode;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.Layouter;
import com.miretra.foundation.tree.TreeUtils;
import com.miretra.widgets.FormattedTreeCellRenderer;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * WizardPanel for layering wizard for selecting desired depth and nodes to be used to create a new layering.
 *
 */
public class DiagramScopePanel extends WizardPanel implements NodeFilter, TreeSelectionListener {

	private final BrowserController controller;
	private JTree tree;
	/**
	 * Root wrapper built over the view's hierarchy; release clears it and sets it to null.
	 */
	private FilteredHierarchyNode rootNode;
	private final JComboBox depthCombo;
	/**
	 * Set by onShow and cleared by onHide; checkSettings fails while it is false.
	 */
	private boolean active = false;

	public DiagramScopePanel(BrowserController controller, HierarchyModel view) {

		this.controller = controller;

		//
		// Create tree
		tree = new JTree();
		// Drops the sample model that the no-argument JTree constructor installs, before the real
		// model is set below.
		tree.setModel(null);
		tree.setCellRenderer(new FormattedTreeCellRenderer(new NodeTextRenderer(controller)));
		// Allows several separate nodes to be chosen; getSelectedNodes returns all of them.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		TreeUtils.enableExpandOnSelect(tree);
		tree.getSelectionModel().addTreeSelectionListener(this);

		//
		// Install model
		HiNode realRootNode = view.getCollapsedRoot();
		// When the view's top node is a ModelNode, the tree is rooted one level higher, at its
		// parent.
		if (realRootNode instanceof ModelNode) realRootNode = realRootNode.getParent2();

		rootNode = new ScopeNode(this, null, realRootNode);
		tree.setModel(new DefaultTreeModel(rootNode));
		// Selects the root row at once, so the panel starts out with a selection.
		tree.setSelectionRow(0);

		//
		// Create combo
		depthCombo = new JComboBox();
        // Items 0 to 9 sit at indexes 0 to 9, so getDepth can use the index itself as the depth;
        // All lands at index 10.
        for (int i = 0; i < 10; i++)
			depthCombo.addItem(String.valueOf(i));

        depthCombo.addItem("All");

        depthCombo.setSelectedIndex(1); // default is one deep

		Dimension depthComboPrefSize = depthCombo.getPreferredSize();
		// Widened by 10 pixels and set as the maximum, so the box layout does not stretch the
		// combo across the row.
		depthComboPrefSize.width += 10;
		depthCombo.setMaximumSize(depthComboPrefSize);

		//
		// Layout panel
		Box box = Box.createVerticalBox();

		addRow(box, new Object[0], 20);
		addRow(box, new Object[] {"Depth of content: ", depthCombo, null}, 20);

		setLayout(new BorderLayout());
		add(wrapWithLabel(new JScrollPane(tree), "Diagram scope:"), BorderLayout.CENTER);
		add(box, BorderLayout.SOUTH);

		checkValidity();

	}

	public void onShow() {
		active = true;
	}

	public void onHide() {
		active = false;
	}

	public String getTitle() {
		return "Initialize diagram based on existing code";
	}

	public String getDescription() {
		return "Please select a scope and content depth for the diagram.<br>" +
				"For example, if you select the root node in the tree below and a depth of 2, the " +
				"resulting diagram will contain one cell for each of your top-level design items " +
				"and and each of these cells will in turn contain a nested cell for each of its children.";
	}

	public void init(Object data) {}

	/**
	 * Returns null when the settings are usable, otherwise the message to show. Only a scratch
	 * Layouter is built here; the wizard's own Layouter is written only in commitTo.
	 */
	public String checkSettings() {

		if (active == false)
			return "Panel is not active";

		if (getSelectedItem() == null) {
			return "Please select a tree node";
		} else {

			List nodeList = getSelectedNodes();
			if (nodeList == null || nodeList.size() <= 0) {
				return "No origins selected";
			} else {
				Layouter widget = new Layouter(controller.getSettings().getLanguagePack());
				widget.setAllowEmpty(false);
				widget.setNodes(nodeList);
				widget.setDepth(getDepth());
				widget.setExpandAll(isAllowed());

				if (widget.isDisjoint()) {
					return null;
				} else {
					return "Selected nodes not in separate hierarchies";
				}
			}
		}

	}

	/**
	 * Writes the nodes, depth and expand-all into the wizard's Layouter. Returns false after
	 * telling the user why when the nodes overlap, or when expansion would still be needed at a
	 * depth above 0.
	 */
	public boolean commitTo(Object data) {

		// The data must be a Layouter, or the cast throws ClassCastException.
		Layouter widget = (Layouter)data;

		int depth = getDepth();

		List nodeList = getSelectedNodes();
		if (nodeList != null && nodeList.size() > 0) {

			widget.setNodes(nodeList);
			widget.setDepth(getDepth());
			widget.setExpandAll(isAllowed());

			//
			// Check ranges and levels
			if (!widget.isDisjoint()) {
				JOptionPane.showMessageDialog(dialog, "<html>Your current settings will create unresolved cells in the diagram.<br>" +
						"<br>" +
						"Select item(s) where an item cannot be a descendant of another.", "Invalid settings", JOptionPane.INFORMATION_MESSAGE);
				return false;
			} else if (widget.needsExpansion() && depth > 0) {
				JOptionPane.showMessageDialog(dialog, "<html>Your current settings will create any empty diagram. Select an item higher up the tree.",
						"Invalid settings",
						JOptionPane.INFORMATION_MESSAGE);
				return false;
			} else {
				return true;
			}

		} else {
			// With no selection the panel should already be invalid, so reaching here only logs
			// and refuses the commit.
			HeadwayLogger.info("Minor error in WizDiagramScopePanel - ok/next/finish should be disabled");
			return false;
		}

	}

	/**
	 * Maps each selected tree path to its underlying hierarchy node. Returns null, never an empty
	 * list, when nothing is selected.
	 */
	private List getSelectedNodes() {

		TreePath[] paths = tree.getSelectionPaths();

		if (paths != null && paths.length > 0) {

			ArrayList sel = new ArrayList();

			for (int i = 0; i < paths.length; i++) {
				// Tree rows are FilteredHierarchyNode wrappers; the cast fails for any other row
				// type.
				FilteredHierarchyNode filteredNode = (FilteredHierarchyNode)paths[i].getLastPathComponent();
				sel.add(filteredNode.getNode());
			}

			return sel;

		} else {

			return null;

		}

	}

	/**
	 * Just for checking.
	 */
	private HiNode getSelectedItem() {

		// Reads only one selection path, so it answers whether anything is selected rather than
		// which nodes.
		TreePath selPath = tree.getSelectionPath();

		if (selPath != null) {
			FilteredHierarchyNode filteredNode = (FilteredHierarchyNode)selPath.getLastPathComponent();
            return filteredNode.getNode();
		} else {
			return null;
		}

	}

	/**
	 * Maps the combo index to a depth. The last item, All, gives Integer.MAX_VALUE and no
	 * selection (-1) gives 1. Any other index is the depth itself, so item 3 at index 3 gives
	 * depth 3.
	 */
	private int getDepth() {

		if (depthCombo.getSelectedIndex() == depthCombo.getModel().getSize() - 1)
			return Integer.MAX_VALUE;
		else if (depthCombo.getSelectedIndex() == -1)
			return 1;
		else
			return depthCombo.getSelectedIndex();

	}

	/**
	 * Always true, so expand-all is set on every Layouter built here.
	 */
	private boolean isAllowed() {
		return true;
	}

	/**
	 * Afterwards tree and rootNode are null and the selection getters would fail, so the owner
	 * must stop using the panel, as CreateDiagramAction does by dropping it.
	 */
	public void release() {

		rootNode.clear();
		rootNode = null;

		tree.setModel(null);
		tree = null;

	}

	/**
	 * Node filter that passes only nodes which are not hidden and have at least one child.
	 */
	public boolean accepts(HiNode node) {
		return !node.isHidden() && node.getChildCount() > 0;
	}

	public void valueChanged(TreeSelectionEvent e) {
		checkValidity();
	}
}
