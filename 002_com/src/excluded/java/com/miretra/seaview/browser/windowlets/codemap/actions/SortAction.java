/*
 * Enables and builds a sort of the code map. Whether sorting is allowed comes from the
 * restructuring model's root, and each build creates a fresh SortOperation over the session's
 * restructuring and spec.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

class SortAction extends com.miretra.widgets.layering.connector.DiagramOpActionHandler {

    final CodeMapActions2 owner;

    public SortAction(CodeMapActions2 owner
            , com.miretra.widgets.action.HandledAction action) {
        super(owner, action);
        this.owner = owner;
    }

    @Override
    protected void onChanged(com.miretra.foundation.layering.LayeringItem[] selection) {
        boolean mayDo = false;

        // The selection does not matter; only editability, restructuring being on and the root's
        // canSort decide.
        if (owner.controller.isEditable() && owner.controller.getSession().getRestructuring().isEnabled()) {
            mayDo = owner.controller.getSession().getRestructuring().getModel().getRoot().canSort();
        }

        setAllowed(owner.canvas.getDiagram() != null && mayDo);
    }


    @Override
    protected com.miretra.foundation.layering.LayeringNode buildOperation() {
        return new com.miretra.foundation.codemap.ops.SortOperation(owner.controller.getSession().getRestructuring(), owner.controller.getSession().getCodeMapState().getSpec(), false);
    }

}
