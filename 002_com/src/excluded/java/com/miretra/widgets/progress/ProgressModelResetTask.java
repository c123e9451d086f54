/*
 * Runnable that gives a progress bar a fresh model running from 0 to the event's maximum with its
 * value at 0; TaskProgressBar posts it through EdtUtils.runOnEdt when progress starts.
 */
package com.miretra.widgets.progress;

import javax.swing.DefaultBoundedRangeModel;

class ProgressModelResetTask implements Runnable {

  final TaskProgressBar progressBar;

  private final com.miretra.util.progress.ProgressEvent event;

  ProgressModelResetTask(TaskProgressBar progressBar, com.miretra.util.progress.ProgressEvent event) {
    this.progressBar = progressBar;
    this.event = event;
  }

  @Override
  public void run() {

    DefaultBoundedRangeModel model = new DefaultBoundedRangeModel();
    model.setMinimum(0);
    model.setValue(0);
    model.setMaximum(event.getMaximum());
    // Replacing the whole model drops any range and value left over from an earlier job.
    progressBar.setModel(model);

  }

}
