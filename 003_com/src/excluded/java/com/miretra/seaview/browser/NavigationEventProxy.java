/*
 * Keeps a navigation event in a form that outlives the graph it came from. The constructor reduces
 * the event's primary and secondary nodes to their NodeLocator ids, and toEvent resolves those ids
 * against a given Graph to build a fresh NavigationEvent.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeLocator;

/**
 *
 * A persistent version of NavigationEvent
 *
 */

public class NavigationEventProxy {

    /**
     * Either locator is null when the source event had no node in that slot, and toEvent then
     * leaves that node null as well.
     */
    private final NodeLocator primary, secondary;

    public NavigationEventProxy(NavigationEvent e) {

        primary = e.getPrimary() != null ? e.getPrimary().id() : null;
        secondary = e.getSecondary() != null ? e.getSecondary().id() : null;

    }

    public NavigationEvent toEvent(Graph root) {

        HierarchyNode nprimary = primary == null ? null : primary.locate(root);
        HierarchyNode nsecondary = secondary == null ? null : secondary.locate(root);

        return new NavigationEvent(this, nprimary, nsecondary, null);

    }

    @Override
    public String toString() {

        StringBuffer buf = new StringBuffer("NavigationEventProxy: ");

        buf.append("primary=").append(primary).append(" ");
        buf.append("secondary=").append(secondary).append(" ");

        return buf.toString();

    }

}
