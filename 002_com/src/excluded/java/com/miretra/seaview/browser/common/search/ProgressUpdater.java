/*
 * Each run advances the shared SearchDialog's progress bar by one step and shows the bar's
 * percentage. Once a search task exists, it also refreshes the match count and error text.
 */
package com.miretra.seaview.browser.common.search;

class ProgressUpdater implements Runnable {

	private int step;

	final SearchDialog dialog;

	ProgressUpdater(SearchDialog searchDialog) {
		dialog = searchDialog;
		step = 0;
	}

	@Override
	public void run() {
		dialog.progressBar.setValue(step++);
		dialog.progressBar.setString("Searching " + (int)(dialog.progressBar.getPercentComplete() * 100) + "% Completed");
		if (dialog.searchTask != null)
			dialog.statusLabel.setText(" " + dialog.searchTask.getResults().size() + " matches found. " + dialog.searchTask.getErrorMessage());
	}

}
