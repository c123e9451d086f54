/*
 * Runnable that hands a progress event to the panel's progress bar's progressChanged, and does
 * nothing when the panel has no bar.
 */
package com.miretra.widgets.progress;

/**
 * Notifies progress update.
 */
class ProgressUpdateNotifier implements Runnable {

  final ProgressPanel owner;

  private final com.miretra.util.progress.ProgressEvent event;

  ProgressUpdateNotifier(ProgressPanel owner, com.miretra.util.progress.ProgressEvent event) {
    this.owner = owner;
    this.event = event;
  }

  @Override
  public void run() {
    if (owner.progressBar!=null) owner.progressBar.progressChanged(event);
  }

}
