package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.operations.CollapseOperation;

import java.util.List;

public class CollapseAllAction extends DiagramOpActionHandler {

    final ActionContext context;

    public CollapseAllAction(ActionContext context) {
        super(context, context.messages.getString("Collapse all", "collapseall1.gif"));
        this.context = context;
    }

    @Override
    protected LayeringNode buildOperation() {

        List sel = context.canvas.getSelectedItems();

        CollapseOperation co = null;

        if (sel != null && sel.size() > 0) {
            co = new CollapseOperation(sel);
        } else {
            co = new CollapseOperation(context.canvas.getDiagramModel().getCells());
        }

        return co;
    }
}
