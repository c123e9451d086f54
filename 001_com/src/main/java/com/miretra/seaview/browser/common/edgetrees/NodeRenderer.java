/*
 * Renders each RelationNode of a BrowserTree as a label. The text comes from format, the icon from
 * the controller's language pack, and the styling from NodeTextRenderer. A node whose expanded
 * flag is false is drawn disabled, unless inactive highlighting is on and the tree is the active
 * one.
 */
package com.miretra.seaview.browser.common.edgetrees;

import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.widgets.CellFormatter;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class NodeRenderer extends DefaultTreeCellRenderer implements CellFormatter {

    final EdgeTreesPanel panel;

    NodeRenderer(EdgeTreesPanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        try {

            // get information from the tree

            boolean active = ((BrowserTree) tree).active;

            RelationNode n = (RelationNode) value;
            super.getTreeCellRendererComponent(tree, format(n), selected, expanded, leaf, row, hasFocus);

            setIcon(panel.controller.getSettings().getLanguagePack().getIcon(n.getNode(), false, false));
            setDisabledIcon(getIcon());
            NodeTextRenderer.styleLabel(panel.controller, n.getNode(), this, selected);

            // show nodes that are not marked as expanded as disabled

            if (!panel.inactiveHighlight || !active) {
                // Only reached when inactive highlighting is off or this tree is inactive. In that
                // case a node that populate left unexpanded is greyed out.
                if (!n.isExpanded()) {
                    setEnabled(false);
                }
            }

            return this;
        } catch (Exception ex) {
            // Any failure, such as a value that is not a RelationNode, falls back to default
            // rendering of the raw value.
            return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        }
    }

    @Override
    public void decorate(JLabel label, Object node, boolean selected) {
    }

    @Override
    public String format(Object obj) {
        RelationNode n = (RelationNode) obj;
        // Nodes at depth 1 show their full path name, and deeper nodes show only their own name.
        return n.depth() == 1 ? n.getNode().getPathName(false) : n.getNode().getName(true);
    }

}
