/*
 * Builds a modal, fixed 520×420 updates dialog centred on the main frame, with the panel's main
 * panel as its content. Because the dialog is modal, setVisible blocks until it is hidden.
 */
package com.miretra.seaview.browser.windowlets;

import javax.swing.JDialog;

class UpdatesDialogRunnable implements Runnable {
	final UpdateCheckTask task;

	UpdatesDialogRunnable(UpdateCheckTask task) {
		this.task = task;
	}

	@Override
	public void run() {

		UpdatesDialog dlg = new UpdatesDialog(task.panel,
				task.panel.owner.getMainFrame(), true);

		dlg.setTitle("Updates...");
		dlg.setResizable(false);
		dlg.setSize(520, 420);
		dlg.setLocationRelativeTo(task.panel.owner.getMainFrame());
		dlg.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		dlg.setContentPane(task.panel.mainPanel);
		dlg.setVisible(true);
	}
}
