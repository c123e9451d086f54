/*
 * A variant of the flatten action whose label and tooltip are built from the session's naming type
 * info. Its model is a ListedNodesAction created with a final flag of false, where the base
 * flatten passes true. Availability and the size-based confirmation prompt come unchanged from
 * FlattenAction.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.transform.actions.ListedNodesAction;

/**
 * An action to move only the leaf nodes contents of a directory node up to the
 * directory node.
 */
class DeepFlattenAction extends FlattenAction {

    final CodeMapActions2 context;

    /**
     * Standard constructor.
     */
    public DeepFlattenAction(CodeMapActions2 context) {
        this.context = context;
        // The label replaces "Flattened t" with "T" in the deep-flatten label. The tooltip
        // lower-cases the first group name three times, so "Package" gives "Move all leaf
        // package(s) in all sub-package(s) up into the selected package(s)". At least one group
        // name is required.
        super(context, context.actionFactory.createAction(context.controller.getSession().getNaming().getTypeInfo()
                .getDeepFlattenLabel().replace("Flattened t", "T"), "deep-flatten.png", "Move all leaf "
                + context.controller.getSession().getNaming().getTypeInfo().getGroupNames()[0].toLowerCase()
                + "(s) in all sub-"
                + context.controller.getSession().getNaming().getTypeInfo().getGroupNames()[0].toLowerCase()
                + "(s) up into the selected "
                + context.controller.getSession().getNaming().getTypeInfo().getGroupNames()[0].toLowerCase() + "(s)"));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.miretra.seaview.browser.windowlets.codemap.actions.FlattenAction#createModel()
     */
    @Override
    protected ListedNodesAction createModel() {
        return new ListedNodesAction(
                context.controller.getSession().getContext(), context.controller.getSession().getMappingHolder()
                        .getMapping(), context.diagram.getSelection(), false);
    }
}
