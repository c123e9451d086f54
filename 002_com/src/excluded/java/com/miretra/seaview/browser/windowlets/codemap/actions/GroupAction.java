/*
 * Enables and builds a grouping operation for the code map: onChanged decides whether grouping is
 * allowed, and buildOperation creates a GroupOperation over the session's restructuring and code
 * map spec.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

class GroupAction extends com.miretra.widgets.layering.connector.DiagramOpActionHandler {

    final CodeMapActions2 owner;

    public GroupAction(CodeMapActions2 owner,
                       com.miretra.widgets.action.HandledAction action) {
        super(owner, action);
        this.owner = owner;
    }

    @Override
    protected void onChanged(com.miretra.foundation.layering.LayeringItem[] selection) {
        boolean mayDo = false;

        // The selection is ignored; grouping depends only on the view being editable,
        // restructuring being on, and the restructuring model's root reporting canGroup.
        if (owner.controller.isEditable() && owner.controller.getSession().getRestructuring().isEnabled()) {
            mayDo = owner.controller.getSession().getRestructuring().getModel().getRoot().canGroup();
        }

        setAllowed(owner.canvas.getDiagram() != null && mayDo);
    }


    @Override
    protected com.miretra.foundation.layering.LayeringNode buildOperation() {
        return new com.miretra.foundation.codemap.ops.GroupOperation(owner.controller.getSession().getRestructuring(), owner.controller.getSession().getCodeMapState().getSpec());
    }

}
