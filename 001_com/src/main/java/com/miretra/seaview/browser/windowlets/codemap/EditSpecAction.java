/*
 * Toolbar button that acts only when editing is allowed. It builds an UndoAllAction over the
 * codemap model and the host's editor, runs it through the browser host, and then refreshes the
 * toolbar's enabled state.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.codemap.actions.UndoAllAction;
import com.miretra.widgets.actions.ButtonAction;

import javax.swing.Action;

/**
 * Action that clears all edits made to the diagram model
 * 
 */
class EditSpecAction extends ButtonAction {
    final CodemapViewerToolbar owner;

    EditSpecAction(CodemapViewerToolbar owner) {
        super(owner.browser
                .getApplication()
                .getActionFactory()
                .createAction(
                        "Clear edits", "action-clear.gif",
                        "Clear actions and filters"));

        this.owner = owner;
    }

    @Override
    public void performAction(Action action) {
        if (owner.isEditingAllowed()) {

            //undo all operation
            try {
                UndoAllAction ua = new UndoAllAction(owner.windowlet
                        .getCodemapModel(), owner.windowlet.getBrowserHost()
                        .getEditor());
                owner.windowlet.getBrowserHost().execute(ua);
                // Reached only when execute returns normally; if building or executing the undo
                // throws, the exception is printed and this refresh is skipped.
                owner.updateEnabledState(true);

            }
            catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

}
