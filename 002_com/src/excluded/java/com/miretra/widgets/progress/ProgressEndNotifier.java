/*
 * Runnable carrying one progress event; when run, it passes the event to the panel's updateJobs
 * with false, then calls progressFinished on the panel's progress bar when one is present.
 */
package com.miretra.widgets.progress;

/**
 * Notifies end of job.
 */
class ProgressEndNotifier implements Runnable {

  final ProgressPanel owner;

  private final com.miretra.util.progress.ProgressEvent event;

  ProgressEndNotifier(ProgressPanel owner, com.miretra.util.progress.ProgressEvent event) {
    this.owner = owner;
    this.event = event;
  }

  @Override
  public void run() {
    owner.updateJobs(event, false);
    if (owner.progressBar!=null) {
      owner.progressBar.progressFinished(event);
    }
  }
}
