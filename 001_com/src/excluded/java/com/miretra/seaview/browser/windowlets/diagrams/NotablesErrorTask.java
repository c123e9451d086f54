/*
 * Shows, on the event thread, an error dialog parented on the application frame, with the
 * exception that stopped a notables job and its detail.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.application.MessageDialog;

class NotablesErrorTask extends CancellableThread {

  final Exception error;
  final NotablesRunTask task;

  NotablesErrorTask(NotablesRunTask task, Exception error) {
    this.task = task;
    this.error = error;
  }

  @Override
  protected void execute() {
    MessageDialog md = new MessageDialog("Notables error", task.windowlet.browser.getApplication().getFrame());
    md.showErrorWithDetail("An error occurred during processing", error);
  }
}
