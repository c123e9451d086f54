/*
 * Enables undo from the diagram model's own undo state and builds an UndoOperation for that model
 * when run.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.operations.UndoOperation;

public class UndoAction extends DiagramOpActionHandler {

    final LayeringActions context;

    public UndoAction(LayeringActions context) {
        super(context, context.repository.createAction("Undo", "undo.gif"));
        this.context = context;
    }

    @Override
    public void onChanged(LayeringItem[] items) {
        boolean canUndo = false;
        Diagram diagram = context.view.getDiagramModel();

        // Without a diagram model the action stays disabled, and the passed items are not used.
        if (diagram != null) {
            canUndo = diagram.canUndo();
        }

        setEnabledState(canUndo);
    }

    @Override
    protected LayeringNode buildOperation() {
        // The model is read again here, so the operation targets the view's current diagram.
        return new UndoOperation(context.view.getDiagramModel());
    }

}
