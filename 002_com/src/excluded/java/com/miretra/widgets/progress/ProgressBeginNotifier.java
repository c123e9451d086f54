/*
 * Runnable carrying one progress event; when run, it reports the job start to the panel through
 * updateJobs with true, then tells the panel's progress bar, if there is one, that progress
 * started.
 */
package com.miretra.widgets.progress;

/**
 * Notifies the widget panel of a job start.
 */
class ProgressBeginNotifier implements Runnable {

  final ProgressPanel owner;

  private final com.miretra.util.progress.ProgressEvent event;

  ProgressBeginNotifier(ProgressPanel owner, com.miretra.util.progress.ProgressEvent event) {
    this.owner = owner;
    this.event = event;
  }

  @Override
  public void run() {
    owner.updateJobs(event, true);
    if (owner.progressBar != null) owner.progressBar.progressStarted(event);
  }
}
