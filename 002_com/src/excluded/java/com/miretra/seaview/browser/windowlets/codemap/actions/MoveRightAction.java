/*
 * Moves the dragged items right by keyboard, inheriting MoveLeftAction's setup and its
 * always-enabled state.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class MoveRightAction extends MoveLeftAction {

    public static final KeyStroke rightKey =
            KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);

    public MoveRightAction(com.miretra.widgets.layering.connector.DiagramCanvas canvas) {
        super(canvas);
    }

    public void actionPerformed(ActionEvent evt) {
        // A positive step mirrors MoveLeftAction's -10.
        view.dragHandler.moveHorizontally(10);

    }

}
