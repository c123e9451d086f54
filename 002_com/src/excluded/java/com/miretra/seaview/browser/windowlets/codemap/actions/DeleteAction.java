package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.seaview.browser.RegionalController;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Deletes the selected items from the keyboard through the diagram's command stack.
 */
public class DeleteAction extends AbstractCodeMapAction {

    public static final KeyStroke deleteKey = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);

    public static final KeyStroke backspaceKey = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0);

    private RegionalController controller;

    public DeleteAction(com.miretra.widgets.layering.actions.DiagramCanvas canvas, RegionalController controller) {
        super(null, canvas);
        this.controller = controller;
    }

    /**
     * Enabled for any non-empty selection; editability is not checked here.
     */
    public boolean isEnabled() {
        //only if there is something to delete

        boolean isEnabled =
                view.getSelectedItems() != null && view.getSelectedItems().size() > 0;

        return isEnabled;
    }

    public void actionPerformed(ActionEvent evt) {
        // Does nothing without a view, a diagram or a command stack.
        if (view != null && view.getDiagram() != null && view.getDiagram().getCommandStack() != null) {

            com.miretra.foundation.codemap.actions.RemoveElementsAction operation
                    = new com.miretra.foundation.codemap.actions.RemoveElementsAction(
                    controller.getSession().getRestructuring(),
                    view.getDiagram(),
                    view.getSelectedItems()
            );

            // Runs through the command stack rather than directly.
            view.getDiagram().getCommandStack().execute(operation);
        }
    }

}
