/*
 * Starts a rename of the selected code map node from the menu-shortcut R key. isEnabled limits it
 * to one node-backed cell in an editable view with restructuring on, and actionPerformed runs a
 * RenameAction through the diagram's command stack.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.seaview.browser.RegionalController;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;

public class ShowRenameAction extends AbstractCodeMapAction {

    /**
     * Uses the platform's menu shortcut modifier, so the key is Ctrl+R or Command+R depending on
     * the system.
     */
    public static final KeyStroke renameKey =
            KeyStroke.getKeyStroke(KeyEvent.VK_R,
                    Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());

    private RegionalController controller;

    public ShowRenameAction(com.miretra.widgets.layering.connector.DiagramCanvas canvas,
                            RegionalController controller) {
        super(null, canvas);
        this.controller = controller;
    }

    public boolean isEnabled() {
        //only if exactly one cell backed by a node is selected

        if (controller.isEditable() && controller.getSession().getRestructuring().isEnabled()
                && view.diagramController.getSelection() != null
                && view.diagramController.getSelection().size() == 1) {
            List list = view.diagramController.getSelection();
            return list.get(0) instanceof com.miretra.foundation.layering.LayeringCell
                    && ((com.miretra.foundation.layering.LayeringCell) list.get(0)).getModelItem() != null
                    && ((com.miretra.foundation.layering.LayeringCell) list.get(0)).getModelItem().getHiNode() != null;
        }

        return false;
    }

    public void actionPerformed(ActionEvent evt) {
        // Nothing happens without a view, a diagram or a command stack.
        if (view != null && view.getDiagram() != null && view.getDiagram().getCommandStack() != null) {

            // The directive is null, and the cells come from the view's selected items rather than
            // from the controller selection that isEnabled checked.
            RenameAction rename = new RenameAction(controller, null,
                    view.getSelectedItems());

            view.getDiagram().getCommandStack().execute(rename);

        }
    }

}
