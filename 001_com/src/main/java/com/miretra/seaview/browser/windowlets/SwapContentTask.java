/*
 * Replaces whatever the status bar's east content panel holds with a single component. The
 * revalidate and repaint calls make the change visible.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.Component;

class SwapContentTask implements Runnable {

    final Component content;
    final StatusBar statusBar;


    SwapContentTask(StatusBar statusBar, Component content) {
        this.statusBar = statusBar;

        this.content = content;
    }


    @Override
    public void run() {
        statusBar.contentPanel.removeAll();
        statusBar.contentPanel.add(content);
        statusBar.contentPanel.revalidate();
        statusBar.contentPanel.repaint();
    }

}
