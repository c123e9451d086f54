/*
 * Lets the user choose one or more hierarchy nodes as the scope of a new diagram, along with a
 * content depth and whether to include the outer level. The tree is built from ScopeTreeNode
 * instances that use this panel as their NodeFilter, so only nodes passing accept are shown. Each
 * selection change calls refreshValidity. getError reports a problem unless the panel is active,
 * the tree has a selection, and a Breakout built from that selection and the current options
 * reports separated hierarchies. accepts applies the same settings to a Breakout supplied by the
 * caller and shows a dialog when the result would be unresolved or empty.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.foundation.layering.Breakout;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.ElementLabelRenderer;
import com.miretra.seaview.browser.common.FilteredTreeNode;
import com.miretra.widgets.TreeCellRendererAdapter;
import com.miretra.widgets.panel.ValidatedPanel;
import com.miretra.widgets.tree.TreeExpansion;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DiagramScopePanel extends ValidatedPanel implements NodeFilter,
TreeSelectionListener {

    private final ProjectBrowser browser;

    private JTree scopeTree;

    private FilteredTreeNode rootNode;

    private final JComboBox depthCombo;

    private final JCheckBox includeCheckBox;

    private boolean active = false;

    public DiagramScopePanel(ProjectBrowser browser, Graph filteredHierarchy) {
        this.browser = browser;

        // create the scope tree
        scopeTree = new JTree();
        // Drops the sample model a no-argument JTree is created with, so the tree holds no nodes
        // until the scope model is set below.
        scopeTree.setModel(null);

        scopeTree.setCellRenderer(new TreeCellRendererAdapter(new ElementLabelRenderer(browser)));
        // Discontiguous selection lets several origins be chosen at once, and getSelectedNodes
        // returns every one of them.
        scopeTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        TreeExpansion.autoExpandOnSelect(scopeTree);
        // The listener is registered before the model is set, so the setSelectionRow call below
        // already triggers a validity refresh.
        scopeTree.getSelectionModel().addTreeSelectionListener(this);
        // The root has no parent and wraps the cursor of the filtered hierarchy; its descendants
        // come from ScopeTreeNode.createChild.
        rootNode = new ScopeTreeNode(null, filteredHierarchy.getCursor());
        scopeTree.setModel(new DefaultTreeModel(rootNode));
        // Selecting the root by default means getError finds a selection as soon as the panel is
        // loaded.
        scopeTree.setSelectionRow(0);

        // setup the depth combo
        depthCombo = new JComboBox();
        // Items "0" to "9" sit at indices 0 to 9, so getDepth can use the index directly; the
        // trailing "All" item is index 10.
        for (int i = 0; i < 10; i++) {
            depthCombo.addItem(String.valueOf(i));
        }
        depthCombo.addItem("All");
        // Index 1 makes the default depth 1.
        depthCombo.setSelectedIndex(1);
        Dimension size = depthCombo.getPreferredSize();
        // The preferred width plus 10 pixels is used as the maximum size, so the box layout cannot
        // stretch the combo across the row.
        size.width += 10;
        depthCombo.setMaximumSize(size);

        // setup the include checkbox
        this.includeCheckBox = new JCheckBox(getOuterLevelLabel(browser));

        Box controlBox = Box.createVerticalBox();
        addRow(controlBox, new Object[] {}, 20);
        addRow(controlBox, new Object[] { "Depth of content: ", depthCombo, null, includeCheckBox }, 20);

        setLayout(new BorderLayout());
        add(labelledPanel(new JScrollPane(scopeTree), "Diagram scope:"), BorderLayout.CENTER);
        add(controlBox, BorderLayout.SOUTH);

        // The panel is not yet active here, so this first check reports "Panel is not active".
        refreshValidity();
    }

    @Override
    public void onLoad() {
        // onLoad and onUnload switch the active flag that getError checks first.
        this.active = true;
    }

    @Override
    public void onUnload() {
        this.active = false;
    }

    @Override
    public String getTitle() {
        return "Initialize diagram based on existing code";
    }

    @Override
    public String getMessage() {
        return "Please select a scope and content depth for the diagram." + "<br>For example, if you select the root node in the tree below and a depth of 2, the resulting diagram will contain one cell for each of your top-level design items"
                + " and and each of these cells will in turn contain a nested cell for each of its children.";
    }

    @Override
    public void update(Object target) {
    }

    // Custom validation constraint
    @Override
    public String getError() {
        // The checks run in a fixed order: inactive panel, no selection, no nodes, nodes not
        // separated. A null result means the settings are valid.
        if (this.active) {
            if (getSelectedTreeNode() == null) {
                return "Please select a tree node";
            } else {
                List nodes = getSelectedNodes();
                if (nodes == null || nodes.size() <= 0) {
                    return "No origins selected";
                } else {
                    // Validate the combination of spread options and selected nodes
                    Breakout spreader = new Breakout(browser.getContext().getServices());
                    spreader.setNodes(nodes);
                    spreader.setDepth(getDepth());
                    spreader.setCollapseLeaves(isIncludeSelected());

                    if (!spreader.isSeparated()) {
                        return "Selected nodes not in separate hierarchies";
                    }
                }
            }
        } else {
            return "Panel is not active";
        }

        return null;
    }

    @Override
    public boolean accepts(Object target) {
        // The target must be a Breakout, or this cast throws ClassCastException.
        Breakout spreader = (Breakout) target;
        int depth = getDepth();

        // Validate the combination of spread options and selected node set
        List nodes = getSelectedNodes();
        if (nodes == null || nodes.size() <= 0) {
            System.err.println("Minor error in WizDiagramScopePanel - ok/next/finish should be disabled");
            return false;
        }

        spreader.setNodes(nodes);
        spreader.setDepth(getDepth());
        spreader.setCollapseLeaves(isIncludeSelected());

        // Separation fails, for example, when a node and one of its own descendants are both
        // selected.
        if (!spreader.isSeparated()) {
            JOptionPane.showMessageDialog(model, "<html>Your current settings will create unresolved cells in the diagram." + "<br><br>Select item(s) where an item cannot be a descendant of another.", "Invalid settings",
                    JOptionPane.INFORMATION_MESSAGE);
            return false;
        } else if (spreader.isExpansionNeeded() && depth > 0) {
            String msg = "<html>Your current settings will create any empty diagram. Either" + "<ul><li>Select item(s) higher up the tree, or" + "<li>Switch on the <b>" + includeCheckBox.getText() + "</b> option";
            JOptionPane.showMessageDialog(model, msg, "Invalid settings", JOptionPane.INFORMATION_MESSAGE);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Single-node variant that uses only the first selected path. It runs no separation check, and
     * its expansion check applies at every depth.
     */
    public boolean validateSelection(Object target) {
        Breakout spreader = (Breakout) target;
        int depth = getDepth();

        // Validate the combination of spread options and selected tree node
        HierarchyNode selected = getSelectedTreeNode();

        if (selected != null) {
            spreader.setNode(selected);
            spreader.setDepth(getDepth());
            spreader.setCollapseLeaves(isIncludeSelected());

            if (spreader.isExpansionNeeded()) {
                String msg = "<html>Your current settings will create any empty diagram. Either"
                        + "<ul><li>Select an item higher up the tree, or" + "<li>Switch on the <b>" + includeCheckBox.getText() + "</b> option";
                JOptionPane.showMessageDialog(model, msg, "Invalid settings", JOptionPane.INFORMATION_MESSAGE);
                return false;
            } else {
                return true;
            }
        } else {
            System.err.println("Minor error in WizDiagramScopePanel - ok/next/finish should be disabled");
            return false;
        }
    }

    /**
     * Returns null rather than an empty list when nothing is selected, which is why callers test
     * for both.
     */
    private List getSelectedNodes() {
        TreePath[] paths = scopeTree.getSelectionPaths();

        if (paths != null && paths.length > 0) {
            ArrayList result = new ArrayList();
            for (int i = 0; i < paths.length; i++) {
                result.add(((FilteredTreeNode) paths[i].getLastPathComponent()).getElement());
            }
            return result;
        }

        return null;
    }

    /**
     * getSelectionPath yields only the first selected path, even when several rows are selected.
     */
    private HierarchyNode getSelectedTreeNode() {
        TreePath path = scopeTree.getSelectionPath();

        if (path != null)
            return ((FilteredTreeNode) path.getLastPathComponent()).getElement();

        return null;
    }

    /**
     * "All" at the last index maps to Integer.MAX_VALUE, no selection (-1) maps to 1, and any
     * other index is its digit; for example, "3" at index 3 gives 3.
     */
    private int getDepth() {
        if (depthCombo.getSelectedIndex() == depthCombo.getModel().getSize() - 1) {
            return Integer.MAX_VALUE;
        } else if (depthCombo.getSelectedIndex() == -1)
            return 1;
        else
            return depthCombo.getSelectedIndex();
    }

    private boolean isIncludeSelected() {
        return includeCheckBox.isSelected();
    }

    /**
     * Nulls the tree and root, so no selection or validation method may be called after this.
     */
    public void dispose() {
        rootNode.clear();
        rootNode = null;

        scopeTree.setModel(null);
        scopeTree = null;
    }

    // ///////////////// NodeFilter interface
    public boolean accept(HierarchyNode node) {
        // Hides GraphBackedNode instances and every childless node, so leaves never appear in the
        // scope tree.
        return !(node instanceof GraphBackedNode) && node.getChildren().size() > 0;
    }

    // ///////////////// TreeSelectionListener interface
    public void valueChanged(TreeSelectionEvent e) {
        // Every selection change re-runs validation through getError.
        refreshValidity();
    }

    // =================================================================
    // Utility methods

    protected String getOuterLevelLabel(ProjectBrowser browser) {
        try {
            Object scope = browser.getContext().getServices().getScopeFactory().create("module");
            String entityName = scope.toString();

            // snip off the type prefix, if any
            int idx = entityName.lastIndexOf('-');
            if (idx != -1) {
                entityName = entityName.substring(idx + 1);
            }

            // make plural
            String plural;
            if (entityName.endsWith("s")) {
                plural = entityName + "es";
            } else {
                plural = entityName + "s";
            }
            return "Include " + plural;
        } catch (Exception e) {
            System.err.println("[WizDiagramScopePanel] Naff code to get name for outer entity level failed.");
            return "Include classes/modules";
        }
    }

    // =================================================================

    private class ScopeTreeNode extends FilteredTreeNode {

        ScopeTreeNode(FilteredTreeNode parent, HierarchyNode node) {
            // Passes this panel as the filter, so every node in the tree is screened by accept.
            super(parent, node, DiagramScopePanel.this, false);
        }

        @Override
        protected FilteredTreeNode createChild(FilteredTreeNode parent, HierarchyNode node) {
            // Children are created as ScopeTreeNodes so the whole subtree is filtered the same
            // way.
            return new ScopeTreeNode(parent, node);
        }

    } // class ScopeTreeNode

}
