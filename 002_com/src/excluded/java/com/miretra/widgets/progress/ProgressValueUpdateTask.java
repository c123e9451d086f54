/*
 * Runnable that sets a progress bar's value to the event's current value; TaskProgressBar posts
 * one through EdtUtils.runOnEdt for each progressChanged call.
 */
package com.miretra.widgets.progress;

class ProgressValueUpdateTask implements Runnable {

  final TaskProgressBar progressBar;

  private final com.miretra.util.progress.ProgressEvent event;

  ProgressValueUpdateTask(TaskProgressBar progressBar, com.miretra.util.progress.ProgressEvent event) {
    this.progressBar = progressBar;
    this.event = event;
  }

  @Override
  public void run() {
    progressBar.setValue(event.getValue());
  }
}
