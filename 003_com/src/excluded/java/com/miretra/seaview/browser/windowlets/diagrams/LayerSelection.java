/*
 * Navigation event that carries the grid where a selection happened and the layering elements that
 * were selected; the superclass receives null for its other values. Helpers pick out the single
 * Cell or single Diagram in the selection.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.seaview.browser.NavigationEvent;

public class LayerSelection extends NavigationEvent {

    private final Grid owner;

    private final LayeringElement[] layers;

    public LayerSelection(Object source, Grid owner) {
        // With null layers, hasLayers is false and every getter returns null.
        this(source, owner, null);
    }

    public LayerSelection(Object source, Grid owner, LayeringElement[] layers) {
        super(source, null, null, null);
        this.owner = owner;
        this.layers = layers;
    }

    public Grid getOwner() {
        return owner;
    }

    public boolean hasLayers() {
        return layers != null && layers.length > 0;
    }

    public LayeringElement[] getLayers() {
        return layers;
    }

    public LayeringElement getFirstLayer() {
        return hasLayers() ? layers[0] : null;
    }

    /**
     * Returns the only Cell among the layers and ignores other element types; for example,
     * [Diagram, Cell] gives the Cell, while zero Cells or [Cell, Cell] give null.
     */
    public Cell getSingleUnit() {
        Cell found = null;
        if (hasLayers()) {
            for (int i = 0; i < layers.length; i++) {
                LayeringElement layer = layers[i];
                if (layer instanceof Cell) {
                    if (found != null) {
                        return null;
                    }
                    found = (Cell) layer;
                }
            }
        }
        return found;
    }

    /**
     * Same rule as getSingleUnit, applied to Diagram elements.
     */
    public Diagram getSingleDiagram() {
        Diagram found = null;
        if (hasLayers()) {
            for (int i = 0; i < layers.length; i++) {
                LayeringElement layer = layers[i];
                if (layer instanceof Diagram) {
                    if (found != null) {
                        return null;
                    }
                    found = (Diagram) layer;
                }
            }
        }
        return found;
    }

}
