/*
 * Builds the updates dialog around the update panel's content and centers it on the application
 * frame. Because the dialog is modal, setVisible blocks this task until the dialog closes; closing
 * hides the dialog rather than disposing it.
 */
package com.miretra.seaview.browser.windowlets;

import javax.swing.JDialog;

class ShowUpdatesDialogTask implements Runnable {

    final UpdateCheckTask task;


    ShowUpdatesDialogTask(UpdateCheckTask task) {

        this.task = task;
    }


    @Override
    public void run() {

        // update the html contents of the pane and display it
        UpdatesDialog dialog = new UpdatesDialog(task.updatesPanel, task.updatesPanel.owner.getFrame(), true);
        dialog.setTitle("Updates...");
        dialog.setResizable(false);
        dialog.setSize(520, 420);
        dialog.setLocationRelativeTo(task.updatesPanel.owner.getFrame());

        dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        dialog.setContentPane(task.updatesPanel.panel);
        dialog.setVisible(true);
    }
}
