/*
 * Decides whether a nest operation may run for the code map's selection, and builds it. onChanged
 * judges a single selected item: a node-backed cell by its own node, anything else by the current
 * model's scope node. buildOperation reads the canvas's selected items and builds a NestOperation
 * only for a single node-backed cell.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import java.util.List;

class NestAction extends com.miretra.widgets.layering.connector.DiagramOpActionHandler {

    final CodeMapActions2 owner;

    public NestAction(CodeMapActions2 owner, com.miretra.widgets.action.HandledAction action) {
        super(owner, action);
        this.owner = owner;
    }

    @Override
    protected void onChanged(com.miretra.foundation.layering.LayeringItem[] selection) {
        boolean mayDo = false;

        if (owner.controller.isEditable() && owner.controller.getSession().getRestructuring().isEnabled()) {

            // Zero or several selected items, or a null array, leave nesting disallowed.
            if (selection != null && selection.length == 1) {

                if (selection[0] instanceof com.miretra.foundation.layering.LayeringCell &&
                        ((com.miretra.foundation.layering.LayeringCell) selection[0]).getModelItem() != null &&
                        ((com.miretra.foundation.layering.LayeringCell) selection[0]).getModelItem().getHiNode() != null)
                    mayDo = ((com.miretra.foundation.layering.LayeringCell) selection[0]).getModelItem().getHiNode().canNest();
                else {
                    // A single item that is not a node-backed cell falls back to the scope node;
                    // with no current model, nesting stays off.
                    if (owner.controller.getCurrentModel() != null)
                        mayDo = owner.controller.getCurrentModel().getScopeNode().canNest();
                }

            }

        }

        setAllowed(owner.canvas.getDiagram() != null && mayDo);
    }

    @Override
    protected com.miretra.foundation.layering.LayeringNode buildOperation() {
        List list = owner.canvas.getSelectedItems();

        // Returns null for every other selection, including a single non-cell item that onChanged
        // judged by the scope node.
        if (list != null && list.size() == 1 &&
                list.get(0) instanceof com.miretra.foundation.layering.LayeringCell &&
                ((com.miretra.foundation.layering.LayeringCell) list.get(0)).getModelItem() != null &&
                ((com.miretra.foundation.layering.LayeringCell) list.get(0)).getModelItem().getHiNode() != null) {
            return new com.miretra.foundation.codemap.ops.NestOperation
                    (owner.controller.getSession().getRestructuring(), owner.controller.getSession().getCodeMapState().getSpec(),
                            ((com.miretra.foundation.layering.LayeringCell) list.get(0)).getModelItem().getHiNode()
                    );
        } else
            return null;
    }

}
