/*
 * Enables a collapse command only when the changed items include an expanded cell, and builds a
 * CollapseOperation from the view's selection when run.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.operations.CellVisibility;
import com.miretra.foundation.layering.operations.CollapseOperation;

public class CollapseAction extends DiagramOpActionHandler {

    final LayeringActions context;

    public CollapseAction(LayeringActions context) {
        super(context, context.repository.createAction("Collapse", "collapse.gif"));
        this.context = context;
    }

    @Override
    protected void onChanged(LayeringItem[] items) {
        boolean canCollapse = false;

        // A null array leaves the action disabled, items that are not LayeringCells are skipped,
        // and the scan stops at the first cell whose visibility is EXPANDED.
        for (int i = 0; (items != null && i < items.length); i++) {
            if (items[i] instanceof LayeringCell && !canCollapse) {
                canCollapse = CellVisibility.getVisibility((LayeringCell) items[i], null)
                        .equals(CellVisibility.EXPANDED);
                if (canCollapse) {
                    break;
                }
            }
        }

        setEnabledState(canCollapse);
    }

    @Override
    protected LayeringNode buildOperation() {
        // The operation takes the view's current selection, not the items last passed to
        // onChanged.
        return new CollapseOperation(context.view.getSelectedItems());
    }

}
