/*
 * Builds a CollapseOperation over the view's selected items, or over the diagram model's cells
 * when nothing is selected.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.operations.CollapseOperation;

import java.util.List;

public class CollapseAllAction extends DiagramOpActionHandler {

    final LayeringActions context;

    public CollapseAllAction(LayeringActions context) {
        super(context, context.repository.createAction("Collapse all", "collapseall1.gif"));
        this.context = context;
    }

    @Override
    protected LayeringNode buildOperation() {

        List sel = context.view.getSelectedItems();

        CollapseOperation co = null;

        // A null or empty selection falls back to all cells of the model, so the action still has
        // a target with nothing chosen.
        if (sel != null && sel.size() > 0) {
            co = new CollapseOperation(sel);
        } else {
            co = new CollapseOperation(context.view.getDiagramModel().getCells());
        }

        return co;
    }
}
