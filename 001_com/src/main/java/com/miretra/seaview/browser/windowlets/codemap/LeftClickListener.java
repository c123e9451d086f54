/*
 * Mouse listener that, on each left-button click, passes the notables windowlet to its selection
 * handler with a null first argument and true. Clicks with other buttons are ignored.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class LeftClickListener extends MouseAdapter {

    final CodemapNotablesWindowlet windowlet;

    LeftClickListener(CodemapNotablesWindowlet windowlet) {
        this.windowlet = windowlet;
    }

    @Override
    public void mouseClicked(MouseEvent e) {

        if (!SwingUtilities.isLeftMouseButton(e)) { return; }
        windowlet.selectionHandler.handleSelection(null,
                windowlet, true);

    }

}
