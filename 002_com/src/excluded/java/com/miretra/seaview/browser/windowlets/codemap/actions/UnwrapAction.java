/*
 * Decides whether the selected cells can be unwrapped and builds an UnwrapOperation over all
 * selected items. Unlike most actions here it extends SelectionOpActionHandler, and its label and
 * description come from the owner's action factory.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

class UnwrapAction extends SelectionOpActionHandler {

    final CodeMapActions2 owner;

    public UnwrapAction(CodeMapActions2 owner) {
        super(owner,
                owner.actionFactory.createAction("Unwrap",
                        "unwrap.gif",
                        "Remove the selected item(s) and move contained item(s) up to this scope"));
        this.owner = owner;
    }

    @Override
    protected void onChanged(com.miretra.foundation.layering.LayeringItem[] selection) {
        boolean mayDo = false;

        if (owner.controller.isEditable() && owner.controller.getSession().getRestructuring().isEnabled()) {

            // An empty or null selection leaves unwrapping off; otherwise it starts allowed, and
            // the first failing item turns it off.
            if (selection != null && selection.length > 0) {
                mayDo = true;

                // Every selected item must be a cell backed by a node that has children
                for (int i = 0; i < selection.length; i++) {
                    if (!(selection[i] instanceof com.miretra.foundation.layering.LayeringCell)) {
                        mayDo = false;
                        break;
                    }

                    com.miretra.foundation.layering.LayeringCell cell = (com.miretra.foundation.layering.LayeringCell) selection[i];

                    // Group cells cannot be unwrapped.
                    if (cell.isGroup()) {
                        mayDo = false;
                        break;
                    }

                    if (cell.getModelItem() == null || cell.getModelItem().getHiNode() == null) {
                        mayDo = false;
                        break;
                    }

                    // A node whose parent is the root is refused, while the root itself passes
                    // this test; for example, an item directly under the root cannot be unwrapped.
                    if (!cell.getModelItem().getHiNode().isRoot() &&
                            cell.getModelItem().getHiNode().getParent() != null &&
                            cell.getModelItem().getHiNode().getParent().isRoot()) {
                        mayDo = false;
                        break;
                    }

                    // A node with no children has nothing to move up.
                    if (cell.getModelItem().getHiNode().getChildren().size() == 0) {
                        mayDo = false;
                        break;
                    }

                }

            }

        }

        setAllowed(owner.canvas.getDiagram() != null && mayDo);
    }

    @Override
    protected com.miretra.foundation.layering.LayeringNode buildOperation() {
        // All selected items go to the operation as they are.
        return new com.miretra.foundation.codemap.ops.UnwrapOperation
                (owner.controller.getSession().getRestructuring(), owner.controller.getSession().getCodeMapState().getSpec(), owner.canvas.getSelectedItems());
    }

}
