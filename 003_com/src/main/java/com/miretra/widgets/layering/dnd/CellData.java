package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;

/**
 * Immutable value class holding the dragged cell and its grid.
 */
public class CellData {

    /**
     * model is the dragged cell; view is its grid, null when none was given.
     */
    public final LayeringCell model;
    public final Diagram view;

    public CellData(LayeringCell model, Diagram view) {
        this.model = model;
        this.view = view;
    }

}
