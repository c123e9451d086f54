package com.miretra.seaview.browser.common.edgetrees;

/**
 * Repaints the panel's container on the EDT after the active tree has changed, so both trees show
 * their new selection colours.
 */
class ReloadTask implements Runnable {

    final EdgeTreesPanel panel;

    ReloadTask(EdgeTreesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // The whole container is repainted, since both trees change their colours.
        panel.splitContainer.repaint();
    }

}
