package com.miretra.seaview.browser.common;

import com.miretra.foundation.filter.HierarchyModel;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.seaview.browser.NavigationListener2;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewFlags;
import com.miretra.widgets.TreeCellRendererAdapter;
import com.miretra.widgets.actions.HelpLinkButton;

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
 * A panel with a clickable link that lets the user pick a scope node
 * from a popup tree.
 */
public class ScopeSelectorPanel
    extends JPanel
    implements
        NavigationListener2,
        NodeFilter,
        ActionListener,
        TreeSelectionListener {

    public ScopeSelectorPanel(RegionalController browser) {
        this(browser, "Scope:");

    }

    public ScopeSelectorPanel(RegionalController browser, String labelText) {

        this.browser = browser;

        this.label = new JLabel();
        this.scopePicker = new HelpLinkButton(labelText);
        this.scopePicker.addClickListener(this);

        this.tree = new JTree();
        // No model until the popup is first opened; see actionPerformed.
        this.tree.setModel(null);
        this.tree.setCellRenderer(
            new TreeCellRendererAdapter(
                new ElementLabelRenderer(browser.getHost(), false, false)));

        // Single selection, so each selection change maps to exactly one scope.
        this.tree.getSelectionModel().setSelectionMode(
            TreeSelectionModel.SINGLE_TREE_SELECTION);

        JScrollPane scrollPane = new JScrollPane(this.tree);
        scrollPane.setPreferredSize(new Dimension(250, 350));

        this.popup = new JPopupMenu();
        this.popup.add(scrollPane);

        setLayout(new BorderLayout());
        add(this.scopePicker, BorderLayout.WEST);
        add(this.label, BorderLayout.CENTER);

        this.renderer = new ElementLabelRenderer(browser.getHost(), true, false);

        // Starts with no scope, a disabled link and no tree, as after a hover.
        onHover(null);
    }

    public HierarchyNode getScope() {
        return this.scope;
    }

    /**
     * Change the scope to be displayed and, if it changed, notify the
     * change listeners.
     *
     * @param node to set as the scope
     */
    public void setScope(HierarchyNode node) {

        // Compared by identity. Setting the same node again neither reformats the label nor
        // notifies listeners.
        if (this.scope != node) {
            this.scope = node;
            this.renderer.formatLabel(this.label, this.scope, false);
            ChangeEvent event = new ChangeEvent(this);
            for (int i = 0; i < this.listeners.size(); i++) {
                ChangeListener listener = (ChangeListener)this.listeners.get(i);
                listener.stateChanged(event);
            }
        }
    }

    /** Filter that restricts the nodes shown in the scope tree */
    public NodeFilter getFilter() {
        return filter;
    }

    /**
     * Set the filter which specifies the nodes which present in the view
     * @param filter
     */
    public void setFilter(NodeFilter filter) {
        this.filter = filter;
    }

    /**
     * Add a change listener for this panel.
     * @param listener to add
     */
    public void addChangeListener(ChangeListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Remove a change listener for this panel.
     * @param listener to remove
     */
    public void removeChangeListener(ChangeListener listener) {
        this.listeners.remove(listener);
    }

    public void onSelect(HierarchyModel g) {

        // The scope follows the model's cursor, and only here is the link enabled.
        this.setScope(g.getCursor());
        this.scopePicker.setLinkEnabled(true);
    }

    public void onHover(HierarchyModel g) {

        // The scope is cleared and the tree dropped, so the next popup rebuilds it from the
        // current hierarchy view root.
        this.setScope(null);
        this.scopePicker.setLinkEnabled(false);
        this.rootNode = null;
        this.tree.setModel(null);

    }

    public void onSelectWith(HierarchyModel g, ViewFlags vFlags) {
        // Refreshes the label for the unchanged scope without notifying listeners.
        this.renderer.formatLabel(this.label, this.scope, false);
    }

    public void onHighlight(HierarchyModel g, ViewFlags vFlags) {
        onSelectWith(g, vFlags);
    }

    public final void onActivate(HierarchyModel g) {
        this.onSelect(g);
    }

    private final ElementLabelRenderer renderer;

    /** The scoped root of this finder */
    private HierarchyNode scope;

    private final List listeners = new ArrayList();

    /** User selects scope from clicking on this link on the panel */
    private final HelpLinkButton scopePicker;

    /** Label showing the current scope */
    private final JLabel label;

    /** Optionally restricts the nodes displayed in the scope view */
    private NodeFilter filter;

    /** Shows the popup for picking the scope node */
    public void actionPerformed(ActionEvent e) {

        // The tree is built lazily from the hierarchy view root and reused until the next hover
        // clears it.
        if (this.rootNode == null) {
            this.rootNode = new ScopeRootNode(null, this.browser.getHiView().getRootNode());
            this.tree.setModel(new DefaultTreeModel(this.rootNode));
        }

        // Needs a non-null scope. The link is enabled only by onSelect, which sets the scope from
        // the model's cursor.
        TreePath newPath = this.rootNode.findPath(this.scope.getPathTo(this.scope.getTree().getCursor()));

        // temporarily remove this as a TSL, reset selection path to scope, then re-assign
        this.tree.removeTreeSelectionListener(this);
        this.tree.setSelectionPath(newPath);
        this.tree.addTreeSelectionListener(this);

        // The popup opens just below the panel, one pixel in from the left.
        this.popup.show(this, 1, this.getHeight() + 1);

    }

    /** called when tree selection changes **/
    public void valueChanged(TreeSelectionEvent e) {

        // Any selection change closes the popup. A cleared selection leaves the scope as it was.
        this.popup.setVisible(false);
        TreePath tp = this.tree.getSelectionPath();
        if (tp != null) {
            this.setScope(((FilteredTreeNode)tp.getLastPathComponent()).getElement());
        }
    }

    /**
     * Every child is also created as a ScopeRootNode, so the whole tree is filtered by this panel.
     */
    private class ScopeRootNode extends FilteredTreeNode {

        ScopeRootNode(FilteredTreeNode parent, HierarchyNode al) {
            super(parent, al, ScopeSelectorPanel.this, false);
        }
        @Override
        protected FilteredTreeNode createChild(FilteredTreeNode parent, HierarchyNode al) {
            return new ScopeRootNode(parent, al);
        }
    }

    /** Used to select scope node */
    private final JPopupMenu popup;
    private final JTree tree;
    protected final RegionalController browser;
    private FilteredTreeNode rootNode = null;

    /** Accepts the nodes the filter accepts, or nodes with children when no filter is set */
    public boolean accept(HierarchyNode e) {
        // The configured filter decides here. Without a filter, nodes with no children are not
        // shown.
        return this.filter != null ? this.filter.accept(e) : e.getChildren().size() > 0;
    }
}
