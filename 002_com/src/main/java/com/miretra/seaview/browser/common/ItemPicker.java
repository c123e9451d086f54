/*
 * Panel for choosing one HiNode: a button opens a popup tree of the hierarchy, and the chosen node
 * is shown in the label beside it. Through BrowserListener it follows the browser model, selecting
 * the collapsed root when a model opens and clearing everything when it closes. The popup tree is
 * built on the first click and dropped again on close. Tree selection sets the item, hides the
 * popup and notifies change listeners. As a NodeFilter it answers accepts through the filter from
 * setFilter, or else by requiring children.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.seaview.browser.BrowserListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.widgets.FormattedTreeCellRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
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

public class ItemPicker extends JPanel implements NodeFilter, BrowserListener, ActionListener, TreeSelectionListener {

    // main data

    private HiNode selectedItem;

    // change listeners

    private final List listeners = new ArrayList();

    // common

    protected final RegionalController controller;

    // interface elements

    private final JLabel label;

    private final JButton selector;

    private final JTree tree;

    /**
     * Draws the selected item into the label; it is separate from the tree's renderer, which is
     * built with different flags.
     */
    private final NodeTextRenderer labeller;

    /**
     * Holds the scrolling tree, so the tree appears as a drop-down below the panel.
     */
    private final JPopupMenu popup;

    // tree model

    private ContainmentNode rootNode = null;

    // filter

    private NodeFilter filter;

    /**
     * @param controller
     * @param caption
     */
    public ItemPicker(RegionalController controller, String caption) {
        this.controller = controller;

        this.label = new JLabel();

        this.selector = new JButton(caption);
        selector.addActionListener(this);

        // tree...

        tree = new JTree();
        // No model until the first click; actionPerformed builds it.
        tree.setModel(null);
        tree.setCellRenderer(new FormattedTreeCellRenderer(
                new NodeTextRenderer(controller.getBrowserController(), false, false)));
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        JScrollPane pane = new JScrollPane(tree);
        pane.setPreferredSize(new Dimension(250, 350));

        popup = new JPopupMenu();
        popup.add(pane);

        // add to panel

        setLayout(new BorderLayout());
        add(selector, BorderLayout.WEST);
        add(label, BorderLayout.CENTER);

        labeller = new NodeTextRenderer(controller.getBrowserController(), true, false);

        // Starts in the closed state: no selection, button disabled, no tree model.
        modelClosed((HierarchyModel)null);
    }

    /**
     * Method getSelectedItem.
     * @return HiNode
     */
    public HiNode getSelectedItem() {
        return selectedItem;
    }

    /**
     * Method setSelectedItem.
     * @param item
     */
    public void setSelectedItem(HiNode item) {
        // Compared by reference, so listeners fire only when a different node (or null) is set;
        // setting the same node again does nothing.
        if (selectedItem != item) {
            selectedItem = item;
            labeller.decorate(label, selectedItem, false);

            // notify change listeners
            ChangeEvent e = new ChangeEvent(this);
            // Listeners are called in registration order on the calling thread.
            for (int i = 0; i < listeners.size(); i++)
                ((ChangeListener)listeners.get(i)).stateChanged(e);
        }
    }

    /**
     * Method setFilter.
     * @param filter
     */
    public void setFilter(NodeFilter filter) {
        this.filter = filter;
    }

    /**
     * Method addChangeListener.
     * @param l
     */
    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    // ---------------------------------
    // Events
    // ---------------------------------

    // BrowserListener methods

    /**
     * Method modelOpened.
     * @param model
     */
    @Override
    public void modelOpened(HierarchyModel model) {
        // Opening a model selects its collapsed root, so a selection exists whenever the button is
        // enabled.
        setSelectedItem(model.getCollapsedRoot());
        selector.setEnabled(true);
    }

    /**
     * Method modelClosed.
     * @param model
     */
    @Override
    public void modelClosed(HierarchyModel model) {
        setSelectedItem((HiNode)null);
        selector.setEnabled(false);
        // Dropping the root forces the next click to rebuild the tree from the current view.
        rootNode = null;
        tree.setModel(null);
    }

    /**
     * Method nodeSelected.
     * @param model
     * @param view
     */
    @Override
    public void nodeSelected(HierarchyModel model, ViewUpdate view) {
        // Selection elsewhere in the browser does not change the picked item; only its label is
        // redrawn.
        labeller.decorate(label, selectedItem, false);
    }

    /**
     * Method nodeDeselected.
     * @param model
     * @param view
     */
    @Override
    public void nodeDeselected(HierarchyModel model, ViewUpdate view) {
        // Deselection redraws the label the same way.
        nodeSelected(model, view);
    }

    /**
     * Method modelChanged.
     * @param model
     */
    @Override
    public void modelChanged(HierarchyModel model) {}

    // ---------------------------------
    // Listeners
    // ---------------------------------

    /**
     * Method actionPerformed.
     * @param e
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (rootNode == null) {
            // Built from the controller's current HiView and kept until modelClosed clears it.
            rootNode = new ChooserNode(this, null, controller.getHiView().getCollapsedRoot());
            tree.setModel(new DefaultTreeModel(rootNode));
        }

        // The selected item's path from its view's collapsed root is mapped to the matching tree
        // path, so the popup opens with the current item highlighted.
        TreePath selected = rootNode.findPath(selectedItem.getPathTo(
                selectedItem.getView().getCollapsedRoot()));
        // The listener is removed while this path is set. Otherwise the programmatic selection
        // would reach valueChanged, which hides the popup and re-sets the item before the popup is
        // shown.
        tree.removeTreeSelectionListener(this);
        tree.setSelectionPath(selected);
        tree.addTreeSelectionListener(this);

        // Shown one pixel in from the left edge and just below the panel's bottom.
        popup.show(this, 1, getHeight() + 1);
    }

    // Tree listener methods

    /**
     * Method valueChanged.
     * @param e
     */
    @Override
    public void valueChanged(final TreeSelectionEvent e) {

        // Any selection change closes the popup, including one that clears the selection.
        popup.setVisible(false);

        TreePath selected = tree.getSelectionPath();
        // A cleared selection leaves the picked item as it was.
        if (selected != null) {
            ContainmentNode node = (ContainmentNode)selected.getLastPathComponent();
            setSelectedItem(node.getNode());
        }
    }

    // ---------------------------------
    // NodeFilter method
    // ---------------------------------

    /**
     * Method accepts.
     * @param node
     * @return boolean
     */
    @Override
    public boolean accepts(HiNode node) {
        // With no filter set, only nodes with children are accepted. With a filter the answer is
        // the given filter's own: nodes it accepts are accepted here.
        return (filter != null ? filter.accepts(node) :
                node.getChildNodes().size() > 0);
    }

}
