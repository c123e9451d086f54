/*
 * Delete op whose cell step only clears a selected cell's sub-grid, if it has one, and whose
 * relation step does nothing; item collection and the single-diagram check come from
 * OpDeleteItems.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Override;

import java.util.Collection;

public class OpDeleteCellsAndRelations extends OpDeleteItems {

    public OpDeleteCellsAndRelations(Collection items) {
        super(items);
    }

    @java.lang.Override
    protected void deleteCell(LayeringCell cell) {
        if (cell.hasSubGrid())
            cell.clearSubGrid();
    }

    @java.lang.Override
    protected void deleteRelation(Override rel) {

    }

}
