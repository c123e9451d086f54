package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.Cell;

/**
 * Immutable value class holding the dragged cell and its grid.
 */
public class CellData {

    /**
     * model is the dragged cell; view is its grid, null when none was given.
     */
    public final Cell model;
    public final Grid view;

    public CellData(Cell model, Grid view) {
        this.model = model;
        this.view = view;
    }

}
