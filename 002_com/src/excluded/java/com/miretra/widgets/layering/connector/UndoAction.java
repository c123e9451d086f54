package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.operations.UndoOperation;

public class UndoAction extends DiagramOpActionHandler {

    final ActionContext context;

    public UndoAction(ActionContext context) {
        super(context, context.messages.getString("Undo", "undo.gif"));
        this.context = context;
    }

    @Override
    public void onChanged(LayeringItem[] items) {
        boolean canUndo = false;
        Diagram diagram = context.canvas.getDiagramModel();

        if (diagram != null) {
            canUndo = diagram.canUndo();
        }

        setEnabledState(canUndo);
    }

    @Override
    protected LayeringNode buildOperation() {
        return new UndoOperation(context.canvas.getDiagramModel());
    }

}
