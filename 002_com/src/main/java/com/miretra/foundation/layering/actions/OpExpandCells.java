/*
 * Expands the selected cells when performed: getLabel visits the cells collected by
 * OpExpandCollapseBase and sets expanded on each cell whose label is the expand label.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.LayeringCell;

import java.util.Collection;
import java.util.Iterator;

public class OpExpandCells extends OpExpandCollapseBase {

    public OpExpandCells(Collection selection) {
        super(selection);
    }

    public OpExpandCells(Object[] selection) {
        super(selection);
    }

    public OpExpandCells(LayeringCell cell) {
        super(new LayeringCell[]{cell});
    }

    @Override
    public String getLabel() {
        if (cells2 == null)
            return "No items"; //$NON-NLS-1$
        else {
            Iterator it = cells2.values().iterator();
            while (it.hasNext()) {
                LayeringCell cell = (LayeringCell)it.next();
                // With no formatter, labelFor gives expandLabel only for a collapsed cell with a
                // sub-grid; cells without one get physicalExpandLabel and are skipped.
                if (labelFor(cell, null).equals(expandLabel))
                    cell.setExpanded(true);
            }
        }
        return null;
    }

}
