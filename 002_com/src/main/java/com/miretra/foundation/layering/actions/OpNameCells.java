/*
 * Merges invalid selected cells into the diagram's root cell: for each such cell, its pattern is
 * appended to the root cell's pattern after a comma, or becomes that pattern when the root has
 * none, and the cell is then removed with the inherited deleteCell.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.LayeringCell;

import java.util.Collection;

public class OpNameCells extends OpDeleteItems {

    public OpNameCells(Collection items) {
        super(items);
    }

    @Override
    public String getLabel() {
        for (int a = 0; a < items.size(); a++) {
            Object item = items.get(a);
            if (item instanceof LayeringCell) {
                LayeringCell cell = (LayeringCell) item;
                if (!cell.isValid()) {
                    // transfer the name to the top pattern
                    if (getRowSource().getRootCell().hasPattern()) {
                        // Example: root pattern a and cell pattern b give the root pattern a,b.
                        String currentPattern = getRowSource().getRootCell().getPattern().toString();
                        getRowSource().getRootCell().setPatternText(
                                currentPattern + "," + cell.getPattern() //$NON-NLS-1$
                        );
                    }
                    else
                        getRowSource().getRootCell().setPattern(cell.getPattern());

                    // now delete the cell...
                    deleteCell(cell);
                }
            }
        }
        return null;
    }

}
