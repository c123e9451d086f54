package com.miretra.seaview.browser.common.edgetrees;

import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Runs on the EDT once a {@link TreeUpdater} has computed the panel's new view: updates the badge,
 * then tells the change listeners.
 */
class UpdateFinisher implements Runnable {

    final TreeUpdater updater;

    UpdateFinisher(TreeUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        EdgeTreesPanel panel = updater.panel;

        // The badge is updated first, so listeners read the new info.
        panel.updateInfo();

        // Each listener gets its own event, with the panel as source.
        for (Iterator i = panel.listeners.iterator(); i.hasNext();) {
            ((ChangeListener) i.next()).stateChanged(new ChangeEvent(panel));
        }
    }

}
