/*
 * Re-applies layering to every cell held by the inherited cellMap. Each cell is collapsed first,
 * and a cell that has a grid but no named pattern has its grid cleared. getResults reports the
 * target cell's item for callers that need the affected item.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.actions.CellOperation;
import com.miretra.foundation.layering.actions.LayerOperation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ApplyLayersAction extends CellOperation implements LayerOperation {

    final boolean includeSubtree;

    public ApplyLayersAction(Collection coll, boolean includeSubtree) {
        super(coll);
        this.includeSubtree = includeSubtree;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isApplicable() {
        return true;
    }

    @Override
    public void execute() {

        if (cellMap == null) {
            return;
        }

        for (Iterator itr = cellMap.values().iterator(); itr.hasNext();) {

            Cell cell = (Cell)itr.next();
            cell.setExpanded(false);

            if (!cell.hasNamedPattern() && cell.hasGrid()) {
                cell.clearGrid();
            }

            // The includeSubtree flag given to the constructor decides whether layering also
            // covers the cell's subtree.
            getModel().applyLayering(cell, true, includeSubtree);
        }
    }


    @Override
    public ArrayList getResults() {

        // Returns null when there is no target cell or it has no pattern, and an empty list when
        // the target has a named pattern.
        if (targetCell!=null && targetCell.getPattern() != null) {

            ArrayList items = new ArrayList();

            if (!targetCell.hasNamedPattern())   {
                items.add(targetCell.getPattern().getItem());
            }

            return items;
        }
        return null;
    }
}
