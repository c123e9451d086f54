/*
 * Change listener that makes the explorer windowlet rebuild its lists on every change event,
 * whatever the event's source.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ExplorerChangeListener implements ChangeListener {

    final CodemapExplorerWindowlet windowlet;

    ExplorerChangeListener(CodemapExplorerWindowlet windowlet) {
        this.windowlet = windowlet;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        windowlet.refreshLists();
    }
}
