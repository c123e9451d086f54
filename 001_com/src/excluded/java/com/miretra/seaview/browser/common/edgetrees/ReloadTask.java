package com.miretra.seaview.browser.common.edgetrees;

/**
 * Repaints the panel's trees once the active tree has changed, after the events already queued.
 */
class ReloadTask implements Runnable {

    final EdgeTreesPanel panel;

    ReloadTask(EdgeTreesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.splitContainer.repaint();
    }

}
