/*
 * A navigation selection that carries the layering being viewed and an optional array of selected
 * components, and picks a single cell or link out of them. The superclass gets only the primary
 * object; its other three arguments are null.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.Link;
import com.miretra.seaview.browser.NavigationSelection;

/**
 * A selection that carries a layering and, optionally, the nodes selected in it.
 */
public class ScopedSelection extends NavigationSelection {

    private final Container2 layering;
    /**
     * May be null or empty, and hasNodes covers both cases; getNodes returns this same array.
     */
    private final Component2[] nodes;

    public ScopedSelection(Object primary, Container2 layering) {

        this(primary, layering, null);
    }

    public ScopedSelection(Object primary, Container2 layering, Component2[] nodes) {

        super(primary, null, null, null);

        this.layering = layering;
        this.nodes = nodes;
    }

    public Container2 getLayering() {

        return layering;
    }

    public boolean hasNodes() {

        return nodes != null && nodes.length > 0;
    }

    public Component2[] getNodes() {

        return nodes;
    }

    public Component2 getFirstNode() {

        return hasNodes() ? nodes[0] : null;
    }

    /**
     * Returns the only Cell in nodes, or null when there is none or more than one; for example, a
     * cell plus a link gives the cell, and two cells give null. NodeMappingsWindowlet uses the
     * result as its layering item.
     */
    public Cell getUnit() {

        Cell found = null;
        if (hasNodes()) {
            for (int i = 0; i < nodes.length; i++) {
                Component2 n = nodes[i];
                if (n instanceof Cell) {
                    if (found == null) {
                        found = (Cell) n;
                    } else {
                        return null;
                    }
                }
            }
        }

        return found;
    }

    /**
     * Follows the same rule as getUnit, but for Link components: two links give null even when the
     * selection also holds exactly one cell.
     */
    public Link getDiagram() {

        Link found = null;
        if (hasNodes()) {
            for (int i = 0; i < nodes.length; i++) {
                Component2 n = nodes[i];
                if (n instanceof Link) {
                    if (found == null) {
                        found = (Link) n;
                    } else {
                        return null;
                    }
                }
            }
        }

        return found;
    }
}
