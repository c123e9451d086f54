/*
 * Posted to the event thread once for each candidate node the search visits, it steps the dialog's
 * progress bar by one and refreshes the percentage text and the running match count.
 */
package com.miretra.seaview.browser.common.search;

class ProgressUpdater implements Runnable {
    private int count;
    final SearchDialog dialog;

    ProgressUpdater(SearchDialog searchDialog) {
        dialog = searchDialog;
        count = 0;
    }

    @Override
    public void run() {

        dialog.progressBar.setValue(count++);
        dialog.progressBar.setString(
                "Searching "
                        + (int)(dialog.progressBar.getPercentComplete()*100)
                        + "% Completed");
        if (dialog.task != null)
            dialog.statusLabel.setText(" " + dialog.task.getMatches().size()
                    + " matches found. " + dialog.task.getErrorMessage())             ;

    }
}
