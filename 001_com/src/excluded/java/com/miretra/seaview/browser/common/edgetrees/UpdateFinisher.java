package com.miretra.seaview.browser.common.edgetrees;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Runs on the event thread after a tree update: the badge shows the new view, then the panel's
 * change listeners are told, in the order they were added.
 */
class UpdateFinisher implements Runnable {

    final TreeUpdater updater;

    UpdateFinisher(TreeUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        EdgeTreesPanel panel = updater.panel;
        panel.updateInfo();
        for (ChangeListener l : panel.listeners) {
            l.stateChanged(new ChangeEvent(panel));
        }
    }

}
