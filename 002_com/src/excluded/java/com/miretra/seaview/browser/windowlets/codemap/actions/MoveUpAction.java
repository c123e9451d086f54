/*
 * Moves the code map's dragged items up by 10 on the up arrow key; it is always enabled, and
 * MoveDownAction extends it.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class MoveUpAction extends AbstractCodeMapAction {

    public static final KeyStroke upKey = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);

    public MoveUpAction(com.miretra.widgets.layering.connector.DiagramCanvas canvas) {
        // The model is null because only the canvas's drag handler is used.
        super(null, canvas);

    }

    public boolean isEnabled() {
        return true;
    }

    public void actionPerformed(ActionEvent evt) {

        view.dragHandler.moveVertically(-10);

    }

}
