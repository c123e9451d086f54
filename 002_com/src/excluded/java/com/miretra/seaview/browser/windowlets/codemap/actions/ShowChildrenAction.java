/*
 * Enables and builds a nest operation on the current model's focus node, independent of the
 * selection.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

class ShowChildrenAction extends com.miretra.widgets.layering.connector.DiagramOpActionHandler {

    final CodeMapActions2 owner;

    public ShowChildrenAction(CodeMapActions2 owner,
                              com.miretra.widgets.action.HandledAction action) {
        super(owner, action);
        this.owner = owner;
    }

    @Override
    protected void onChanged(com.miretra.foundation.layering.LayeringItem[] selection) {
        boolean mayDo = false;

        // Needs an editable view, a current model and restructuring turned on, and the focus node
        // must report canNest.
        if (owner.controller.isEditable() && owner.controller.getCurrentModel() != null && owner.controller.getSession().getRestructuring().isEnabled())
            mayDo = owner.controller.getCurrentModel().focusNode.canNest();

        setAllowed(owner.canvas.getDiagram() != null && mayDo);
    }

    @Override
    protected com.miretra.foundation.layering.LayeringNode buildOperation() {
        // The focus node used is the one current when the operation is built, not necessarily the
        // one onChanged checked.
        return new com.miretra.foundation.codemap.ops.NestOperation
                (owner.controller.getSession().getRestructuring(), owner.controller.getSession().getCodeMapState().getSpec(), owner.controller.getCurrentModel().focusNode);
    }

}
