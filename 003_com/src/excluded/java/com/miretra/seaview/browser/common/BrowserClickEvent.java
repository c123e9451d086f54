package com.miretra.seaview.browser.common;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.partition.PartitionNode;
import com.miretra.seaview.browser.cluster.GraphletWrapper;
import com.miretra.widgets.NodeResolver;
import com.miretra.widgets.popup.MenuItemSet;
import com.miretra.widgets.popup.PopupContext;

import java.awt.event.MouseEvent;

/**
 * A PopupContext for the browser that resolves the selected item to a
 * hierarchy node, a partition node or a graphlet wrapper.
 */
public class BrowserClickEvent extends PopupContext {

    /**
     * Constructor for a mouse event on the given menu item set.
     *
     * @param event
     */
    public BrowserClickEvent(MenuItemSet actions, MouseEvent event) {
        super(actions, event);
    }

    /**
     * Returns the resolved hierarchy node unless it is a partition node. Returns null when the
     * selection does not resolve to a node.
     */
    public HierarchyNode getClusterOrigin() {

        HierarchyNode selected = NodeResolver.toNode(super.getSelected());
        return selected != null && !(selected instanceof PartitionNode) ? selected : null;
    }

    /**
     * The complement of getClusterOrigin: only partition nodes are returned.
     */
    private PartitionNode getGraphletOrigin() {
        HierarchyNode selected = NodeResolver.toNode(super.getSelected());
        return selected != null && selected instanceof PartitionNode ? (PartitionNode) selected : null;
    }

    /**
     * A GraphletWrapper selection is returned as it is, before any node resolution. Anything else
     * yields its partition node or null.
     */
    public Object getBrowserObject() {

        Object selected = super.getSelected();
        if (selected instanceof GraphletWrapper) {
            return selected;
        } else {
            return getGraphletOrigin();
        }

    }

    public boolean hasOrigin() {
            return this.getClusterOrigin() != null;
        }

        public boolean hasBrowserObject() {
                return this.getBrowserObject() != null;
            }


}
