/*
 * Tidies one node, or the current scope, in normal or deep form chosen by the deep flag. The
 * constructor builds the action's label and description from that flag and from the workspace
 * language's first container term. onChanged asks the chosen node's canTidy(deep), and
 * buildOperation makes a TidyOperation on the same kind of target.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

class TidyAction extends com.miretra.widgets.layering.connector.DiagramOpActionHandler {

    /**
     * Fixed per instance; it picks the label, the wording of the description, and the argument
     * passed to canTidy and TidyOperation.
     */
    private final boolean deep;
    final CodeMapActions2 owner;

    public TidyAction(CodeMapActions2 owner, boolean deep) {
        // With a first container term of "Folder", the text says roughly to recursively move items
        // in the same scope as a sub-folder into their own folder; without deep it begins with
        // Move instead.
        super(owner,
                owner.actionFactory.createAction(deep ? "Deep tidy" : "Tidy",
                        "tidy.gif",
                        (deep ? "Recursively move " : "Move ") + " any items, that are in "
                                + "same scope as a sub-" + owner.controller.getSession().getWorkspace().getLanguage().getContainerTerms()[0].toLowerCase() +
                                ", into their own " + owner.controller.getSession().getWorkspace().getLanguage().getContainerTerms()[0].toLowerCase()));
        this.owner = owner;
        this.deep = deep;
    }

    @Override
    protected void onChanged(com.miretra.foundation.layering.LayeringItem[] selection) {
        boolean mayDo = false;

        if (owner.controller.isEditable() && owner.controller.getSession().getRestructuring().isEnabled()) {

            // A single item is judged only if it is a node-backed cell; otherwise tidying stays
            // off, with no fallback to the scope.
            if (selection != null && selection.length == 1) {
                for (int i = 0; i < selection.length; i++) {
                    if (selection[i] instanceof com.miretra.foundation.layering.LayeringCell) {
                        com.miretra.foundation.layering.LayeringCell cell = (com.miretra.foundation.layering.LayeringCell) selection[i];
                        if (cell.getModelItem() != null && cell.getModelItem().getHiNode() != null)
                            mayDo = cell.getModelItem().getHiNode().canTidy(deep);
                    }
                }
            } else {
                // Without a single selected cell the current scope is tidied
                if (owner.controller.getCurrentModel() != null)
                    mayDo = owner.controller.getCurrentModel().getScopeNode().canTidy(deep);
            }

        }

        setAllowed(owner.canvas.getDiagram() != null && mayDo);
    }

    /**
     * Reads the canvas's selected items, not the array that onChanged saw.
     */
    @Override
    protected com.miretra.foundation.layering.LayeringNode buildOperation() {
        // A single selected item is taken to be a cell; otherwise the current scope is tidied,
        // as in onChanged.
        if (owner.canvas.getSelectedItems() != null && owner.canvas.getSelectedItems().size() == 1)
            return new com.miretra.foundation.codemap.ops.TidyOperation(
                    owner.controller.getSession().getRestructuring(),
                    owner.controller.getSession().getCodeMapState().getSpec(),
                    ((com.miretra.foundation.layering.LayeringCell) owner.canvas.getSelectedItems().get(0)).getModelItem().getHiNode(), deep);
        else
            return new com.miretra.foundation.codemap.ops.TidyOperation(
                    owner.controller.getSession().getRestructuring(),
                    owner.controller.getSession().getCodeMapState().getSpec(),
                    owner.controller.getCurrentModel().getScopeNode(), deep);
    }

}
