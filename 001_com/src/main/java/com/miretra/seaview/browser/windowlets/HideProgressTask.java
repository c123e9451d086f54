/*
 * Hides the status bar's progress panel. StatusBar posts this through invokeLater when a job
 * finishes, and any exception is only logged.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.logging.HeadwayLogger;

class HideProgressTask implements Runnable {


    final StatusBar statusBar;


    HideProgressTask(StatusBar statusBar) {
        this.statusBar = statusBar;
    }

    @Override
    public void run() {
        try {
            statusBar.progressPanel.setVisible(false);
        } catch (Exception e) {
            HeadwayLogger.info("StatusBar:jobFinished: " + e.getMessage());
        }
    }

}
