package com.miretra.seaview.browser.windowlets;

import com.miretra.util.thread.CancellableThread;

import javax.swing.SwingUtilities;

/**
 * Runs the server check off the event dispatch thread so the application is not held up.
 */
class UpdateCheckTask extends CancellableThread {


    final UpdatesPanel updatesPanel;


    UpdateCheckTask(UpdatesPanel updatesPanel) {
        this.updatesPanel = updatesPanel;
    }

    @Override
    public void execute() {

        try {

            //************************************************************
            // If this is NOT a manual check (i.e. on startup) the dialog
            // is only shown when the server reports updates.
            //************************************************************
            if (updatesPanel.manualCheck || updatesPanel.checkForUpdates()) {

                //************************************************************
                // Show updates in the Update dialog
                //************************************************************
                SwingUtilities.invokeLater(new ShowUpdatesDialogTask(this));

                //************************************************************
                // a manual check contacts the server while the dialog
                // is displayed.
                //************************************************************
                if (updatesPanel.manualCheck) {

                    //************************************************************
                    // Notify the user that we are checking...
                    // This gives an instant indication that something is happening.
                    //************************************************************
                    updatesPanel.contentPane.setBusy(true, "<html>Checking for updates...");

                    // The dialog is only posted with invokeLater, so this check runs on this
                    // thread without waiting for it and fills the pane the dialog shows.
                    updatesPanel.checkForUpdates();
                }
            }

        } finally {
            // Clears the busy indicator on every path, including startup checks that never set it.
            updatesPanel.contentPane.setBlocked(false);
        }
    }


}
