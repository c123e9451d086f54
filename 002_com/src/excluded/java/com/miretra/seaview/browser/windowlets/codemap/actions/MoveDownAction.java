/*
 * Moves the dragged items down by keyboard, reusing MoveUpAction's setup and its always-enabled
 * state.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class MoveDownAction extends MoveUpAction {

    public static final KeyStroke downKey = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);

    public MoveDownAction(com.miretra.widgets.layering.connector.DiagramCanvas canvas) {
        super(canvas);
    }

    public void actionPerformed(ActionEvent e) {
        // Passes +10 where MoveUpAction passes -10; this is the only override.
        view.dragHandler.moveVertically(10);
    }

}
