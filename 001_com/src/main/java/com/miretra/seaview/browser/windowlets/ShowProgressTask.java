/*
 * Shows the status bar's progress panel, with its stop button and busy bar. StatusBar posts this
 * through invokeLater when a job starts, and any exception is only logged.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.logging.HeadwayLogger;

class ShowProgressTask implements Runnable {
    final StatusBar statusBar;


    ShowProgressTask(StatusBar statusBar) {
        this.statusBar = statusBar;
    }


    @Override
    public void run() {
        try {
            statusBar.progressPanel.setVisible(true);
        } catch (Exception e) {
            HeadwayLogger.info("StatusBar:jobStarting: " + e.getMessage());
        }
    }
}
