/*
 * Moves the code map's dragged items left by 10 on the left arrow key; it is always enabled.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class MoveLeftAction extends AbstractCodeMapAction {

    public static final KeyStroke leftKey = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);

    public MoveLeftAction(com.miretra.widgets.layering.connector.DiagramCanvas canvas) {
        // No diagram model is passed, since only the canvas's drag handler is used.
        super(null, canvas);

    }

    public boolean isEnabled() {
        return true;
    }

    public void actionPerformed(ActionEvent evt) {

        view.dragHandler.moveHorizontally(-10);

    }

}
