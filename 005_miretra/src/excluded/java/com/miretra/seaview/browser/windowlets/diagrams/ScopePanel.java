/*
 * A wizard page where the user picks one or more origin items from a tree of the project's items,
 * a content depth, and whether outer-level items are included; these choices are written into a
 * DiagramScope. The tree shows items through ScopeNode children filtered by this panel's own
 * NodePredicate. getProblem builds a throwaway DiagramScope to report why the current choices
 * cannot go ahead. apply and validateSelection fill in the wizard's scope and refuse an empty or
 * unresolved result with a dialog. Every tree selection change calls updateState.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.foundation.layering.DiagramScope;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.ElementRenderer;
import com.miretra.seaview.browser.common.FilteredTreeNode;
import com.miretra.widgets.wizard.WizardPanel;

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

/**
 * A wizard panel to select the scope and content depth of a new diagram.
 */
public class ScopePanel extends WizardPanel implements NodePredicate, TreeSelectionListener {

    private final ProjectBrowser context;
    private JTree scopeTree;
    private FilteredTreeNode rootScopeNode;
    private final JComboBox depthCombo;
    private final JCheckBox includeBox;

    /**
     * True only between activated and deactivated; at any other time getProblem reports a problem.
     */
    private boolean active = false;

    public ScopePanel(ProjectBrowser context, ItemTree itemTree) {

        this.context = context;

        scopeTree = new JTree();
        scopeTree.setModel(null);
        scopeTree.setCellRenderer(new com.miretra.widgets.TreeRendererAdapter(
                new ElementRenderer(context)));
        scopeTree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        com.miretra.widgets.trees.TreeSupport.install(scopeTree);
        scopeTree.getSelectionModel().addTreeSelectionListener(this);

        // The root wraps the item tree's root, and its children are filtered by accept through
        // ScopeNode.
        rootScopeNode = new ScopeNode(null, itemTree.getRoot());

        scopeTree.setModel(new DefaultTreeModel(rootScopeNode));
        // Selects the root row, so the panel starts with one origin chosen.
        scopeTree.setSelectionRow(0);

        // depth combo
        depthCombo = new JComboBox();
        // Entries 0 to 9 give a depth equal to their index, and a final All entry maps to
        // Integer.MAX_VALUE in getDepth; index 1, a depth of 1, is the default.
        for (int i = 0; i < 10; i++) {
            depthCombo.addItem(String.valueOf(i));
        }

        depthCombo.addItem("All");
        depthCombo.setSelectedIndex(1);

        // Limits the combo to its preferred width plus 10 pixels, so the box layout does not
        // stretch it across the row.
        Dimension combSize = depthCombo.getPreferredSize();
        combSize.width += 10;
        depthCombo.setMaximumSize(combSize);

        // The checkbox text comes from the language's module scope name; apply and
        // validateSelection also quote it in their dialogs.
        includeBox = new JCheckBox(getOuterLevelLabel(context));

        Box bot = Box.createVerticalBox();
        addRow(bot, new Object[] {}, 20);
        addRow(bot, new Object[] { "Depth of content: ", depthCombo, null,
                includeBox }, 20);

        setLayout(new BorderLayout());
        add(titled(new JScrollPane(scopeTree), "Diagram scope:"),
                BorderLayout.CENTER);
        add(bot, BorderLayout.SOUTH);

        updateState();
    }

    @Override
    public void activated() {

        active = true;
    }

    @Override
    public void deactivated() {

        active = false;
    }

    @Override
    public String getTitle() {

        return "Initialize diagram based on existing code";
    }

    @Override
    public String getInstructions() {

        return "Please select a scope and content depth for the diagram."
                + "<br>"
                + "For example, if you select the root node in the tree below and a depth of 2, the resulting diagram will contain one cell for each of your top-level design items and and each of these cells will in turn contain a nested cell for each of its children.";
    }

    @Override
    public void setInput(Object selection) {
        // ignore
    }

    /**
     * Checks in this order: the panel is active, a row is selected, the origin list is not empty,
     * and a scope built from these origins, depth and include flag resolves. Null means there is
     * no problem; otherwise the first failing check's message is returned.
     */
    @Override
    public String getProblem() {

        if (active) {

            if (getSelectedNode() != null) {

                List sel = getSelectedNodes();
                if (sel != null && sel.size() > 0) {

                    DiagramScope rg = new DiagramScope(context.getContext()
                            .getLanguage());
                    rg.setOrigins(sel);
                    rg.setDepth(getDepth());
                    rg.setIncludeContent(isIncludeContent());

                    if (rg.isResolved()) {
                        return null;

                    } else {
                        return "Selected nodes not in separate hierarchies";
                    }

                } else {
                    return "No origins selected";
                }

            } else {
                return "Please select a tree node";
            }

        } else {
            return "Panel is not active";
        }
    }

    /**
     * Writes the origins, depth and include flag into the wizard's DiagramScope. It then rejects,
     * with a dialog, a scope that does not resolve, or an empty scope with a depth above 0; a
     * depth of 0 accepts an empty scope. Returning true lets the wizard go on.
     */
    @Override
    public boolean apply(Object selection) {

        DiagramScope rg = (DiagramScope) selection;

        int depth = getDepth();
        List sel = getSelectedNodes();
        if (sel != null && sel.size() > 0) {

            rg.setOrigins(sel);
            rg.setDepth(getDepth());
            rg.setIncludeContent(isIncludeContent());

            if (rg.isResolved()) {

                if (rg.isEmpty() && (depth > 0)) {

                    String msg = "<html>Your current settings will create any empty diagram. Either<ul><li>Select item(s) higher up the tree, or<li>Switch on the <b>"
                            + includeBox.getText() + "</b> option";

                    JOptionPane.showMessageDialog(owner,
                            msg, "Invalid settings",
                            JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }

                return true;

            } else {

                JOptionPane
                        .showMessageDialog(
                                owner,
                                "<html>Your current settings will create unresolved cells in the diagram.<br><br>Select item(s) where an item cannot be a descendant of another.",
                                "Invalid settings", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }

        } else {

            HeadwayLogger
                    .info("Minor error in WizDiagramScopePanel - ok/next/finish should be disabled");
            return false;
        }
    }

    /**
     * A single-origin variant: it uses only the first selected item, through setOrigin, and it
     * rejects an empty scope at every depth, including 0.
     */
    public boolean validateSelection(Object selection) {

        DiagramScope rg = (DiagramScope) selection;

        getDepth();
        Item sel = getSelectedNode();

        if (sel != null) {

            rg.setOrigin(sel);
            rg.setDepth(getDepth());
            rg.setIncludeContent(isIncludeContent());

            if (rg.isEmpty()) {

                String msg = "<html>Your current settings will create any empty diagram. Either<ul><li>Select an item higher up the tree, or<li>Switch on the <b>"
                        + includeBox.getText() + "</b> option";

                JOptionPane.showMessageDialog(owner,
                        msg, "Invalid settings",
                        JOptionPane.INFORMATION_MESSAGE);
                return false;
            }

            return true;

        } else {

            HeadwayLogger
                    .info("Minor error in WizDiagramScopePanel - ok/next/finish should be disabled");
            return false;
        }
    }


    /**
     * Collects the items of all selected rows in the order of the selection paths; it returns
     * null, not an empty list, when nothing is selected.
     */
    private List getSelectedNodes() {

        TreePath[] paths = scopeTree.getSelectionPaths();
        if (paths != null && paths.length > 0) {

            ArrayList sel = new ArrayList();
            for (int i = 0; i < paths.length; i++) {

                sel.add(((FilteredTreeNode) paths[i]
                        .getLastPathComponent()).getNode());
            }

            return sel;

        } else {

            return null;
        }
    }

    /**
     * Get the item of the first selected tree node
     *
     * @return an <code>Item</code> or null
     */
    private Item getSelectedNode() {

        TreePath path = scopeTree.getSelectionPath();
        if (path != null) {
            return ((FilteredTreeNode) path.getLastPathComponent())
                    .getNode();
        } else {
            return null;
        }
    }

    /**
     * Index 10, the All entry, gives Integer.MAX_VALUE; no selection (-1) falls back to 1; any
     * other index is the depth itself, so index 3 gives 3.
     */
    private int getDepth() {

        if (depthCombo.getSelectedIndex() == depthCombo.getModel()
                .getSize() - 1) {
            return Integer.MAX_VALUE;

        } else if (depthCombo.getSelectedIndex() == -1) {

            return 1;
        }

        return depthCombo.getSelectedIndex();
    }

    private boolean isIncludeContent() {

        return includeBox.isSelected();
    }

    /**
     * After this call the panel cannot be used again: scopeTree is null, and any later selection
     * query would throw a NullPointerException.
     */
    public void releaseResources() {

        this.rootScopeNode.dispose();
        this.rootScopeNode = null;

        this.scopeTree.setModel(null);
        this.scopeTree = null;
    }

    /**
     * The predicate given to every ScopeNode: it accepts only container items that have at least
     * one child.
     */
    public boolean accept(Item e) {

        return e.isContainer() && e.getChildren().size() > 0;
    }

    public void valueChanged(TreeSelectionEvent e) {

        updateState();
    }

    /**
     * Creates each child as a ScopeNode, so the same predicate applies at every level of the tree.
     */
    private class ScopeNode extends FilteredTreeNode {
        ScopeNode(FilteredTreeNode parent, Item e) {

            super(parent, e, ScopePanel.this, false);
        }
        @Override
        protected FilteredTreeNode createChild(FilteredTreeNode parent,
                Item e) {
            return new ScopeNode(parent, e);
        }
    }

    /**
     * Takes the text after the last hyphen of the language's module scope name and makes it plural
     * by adding es after a trailing s, or s otherwise; a name ending in -class gives "Include
     * classes". Any exception, such as a null entry, falls back to a fixed label.
     */
    protected String getOuterLevelLabel(ProjectBrowser ab) {

        try {

            String name = ab.getContext().getLanguage()
                    .getScopeFactory().get("module")
                    .toString();

            int ind = name.lastIndexOf('-');
            if (ind != -1) {
                name = name.substring(ind + 1);
            }

            String ls;
            if (name.endsWith("s")) {
                ls = name + "es";
            } else {
                ls = name + "s";
            }

            return "Include " + ls;

        } catch (Exception e) {

            HeadwayLogger
                    .info("[WizDiagramScopePanel] Naff code to get name for outer entity level failed.");
            return "Include classes/modules";
        }
    }
}
