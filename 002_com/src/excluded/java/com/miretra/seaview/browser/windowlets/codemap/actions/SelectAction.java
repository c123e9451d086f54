/*
 * Selects code map rows from the space key. Mode 0 selects the row of the first currently selected
 * item, and the Ctrl mode selects the row of every tagged cell. After either, focus is handed back
 * to the view through a queued RequestFocusRunnable.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class SelectAction extends AbstractCodeMapAction {

    public static final KeyStroke spaceWithModifierKey =
            KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK);

    public static final KeyStroke spaceKey = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);

    /**
     * Holds 0 or InputEvent.CTRL_DOWN_MASK, matching spaceKey and spaceWithModifierKey; any other
     * value selects nothing but still restores focus.
     */
    private int mode = 0;

    public SelectAction(com.miretra.widgets.layering.connector.DiagramModel model,
                        com.miretra.widgets.layering.connector.DiagramCanvas canvas,
                        int mode) {
        super(model, canvas);
        this.mode = mode;

        this.setEnabled(true);

    }

    public void actionPerformed(ActionEvent evt) {
        switch (mode) {
            case 0:
                selectCurrent(evt);
                break;

            case InputEvent.CTRL_DOWN_MASK:
                selectAllTagged(evt);
                break;
        }

        // Restore focus to the view once the event has been handled
        SwingUtilities.invokeLater(new RequestFocusRunnable(this));
    }

    private void selectCurrent(ActionEvent evt) {
        List list = view.diagramController.getSelection();

        // With an empty or null selection, every tagged item is selected instead; a non-empty
        // selection with no model does nothing.
        if (list == null || list.size() <= 0 || model == null) {

            // If no current selection then select all tagged items
            if (list == null || list.size() < 1) {
                selectAllTagged(evt);
            }
            return;
        }

        // Only the first selected item is used, and only when its diagram element is a RowNode.
        if (list.get(0) instanceof com.miretra.foundation.layering.LayeringItem) {
            com.miretra.widgets.layering.connector.DiagramElement element = view.diagramController.findElement((com.miretra.foundation.layering.LayeringItem) list.get(0));

            if (element instanceof com.miretra.widgets.layering.connector.RowNode) {
                com.miretra.widgets.layering.connector.RowNode cm = (com.miretra.widgets.layering.connector.RowNode) element;

                model.selectRow(cm, false);

            }
        }


    }

    private void selectAllTagged(ActionEvent evt) {
        // Each tagged cell whose element is a RowNode is queued for selection separately. Because
        // invokeLater runs tasks in order, these selections run before the focus request that
        // actionPerformed queues afterwards.
        Iterator iterator = view.getDiagram().getCells(true, true).iterator();

        while (iterator.hasNext()) {
            com.miretra.foundation.layering.LayeringCell cell = (com.miretra.foundation.layering.LayeringCell) iterator.next();

            if (!cell.isTagged())
                continue;

            com.miretra.widgets.layering.connector.DiagramElement element = view.diagramController.findElement(cell);

            if (element instanceof com.miretra.widgets.layering.connector.RowNode) {
                com.miretra.widgets.layering.connector.RowNode cm = (com.miretra.widgets.layering.connector.RowNode) element;
                SwingUtilities.invokeLater(new SelectNodeRunnable(this, cm));
            }

        }
    }

}
