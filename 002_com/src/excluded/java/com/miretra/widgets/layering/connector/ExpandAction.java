/*
 * Enables an expand command only when the changed items include a collapsed cell, and builds an
 * ExpandOperation from the view's selection when run.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.operations.CellVisibility;
import com.miretra.foundation.layering.operations.ExpandOperation;

public class ExpandAction extends DiagramOpActionHandler {

    final LayeringActions context;

    public ExpandAction(LayeringActions context) {
        super(context, context.repository.createAction("Expand", "expand.gif"));
        this.context = context;
    }

    @Override
    protected void onChanged(LayeringItem[] items) {
        boolean canExpand = false;

        // A null array leaves the action disabled, items other than LayeringCells are skipped, and
        // the scan stops at the first cell whose visibility is COLLAPSED.
        for (int i = 0; (items != null && i < items.length); i++) {
            if (items[i] instanceof LayeringCell && !canExpand) {
                canExpand = CellVisibility.getVisibility((LayeringCell) items[i], null)
                        .equals(CellVisibility.COLLAPSED);
                if (canExpand) {
                    break;
                }
            }
        }

        setEnabledState(canExpand);
    }

    @Override
    protected LayeringNode buildOperation() {
        // The operation covers the view's current selection, not the items last given to
        // onChanged.
        return new ExpandOperation(context.view.getSelectedItems());
    }

}
