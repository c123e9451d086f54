/*
 * Collapses the selected cells when performed: getLabel walks the cell set built by
 * OpExpandCollapseBase and clears the expanded flag on each cell whose label is the collapse
 * label.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.LayeringCell;

import java.util.Collection;
import java.util.Iterator;

public class OpCollapseCells extends OpExpandCells {

    public OpCollapseCells(Collection selection) {
        super(selection);
    }

    public OpCollapseCells(LayeringCell cell) {
        super(new LayeringCell[]{cell});
    }

    @Override
    public String getLabel() {
        if (cells2 == null)
            return "No items"; //$NON-NLS-1$
        else {
            Iterator it = cells2.values().iterator();
            while (it.hasNext()) {
                LayeringCell c = (LayeringCell)it.next();
                // With no formatter, labelFor gives collapseLabel only for an expanded cell with a
                // sub-grid, so all other cells stay as they are.
                if (( labelFor(c, null)).equals(collapseLabel))
                    c.setExpanded(false);
            }
        }
        return null;
    }
}
