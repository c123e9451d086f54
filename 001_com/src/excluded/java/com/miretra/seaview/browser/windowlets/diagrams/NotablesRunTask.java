/*
 * Runs a notables job through the browser's job runner on a cancellable thread. An exception from
 * the run is handed to the event thread as a NotablesErrorTask, so the dialog is built there
 * rather than on this thread.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.util.job.Job;
import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.SwingInvoker;

class NotablesRunTask extends CancellableThread {

  final Job job;

  final PANotablesWindowlet windowlet;

  NotablesRunTask(PANotablesWindowlet windowlet, Job job) {
    this.windowlet = windowlet;
    this.job = job;
  }

  @Override
  protected void execute() {
    try {
      windowlet.browser.getSettings().getJobRunner().runJob(job);
    } catch (Exception e) {
      SwingInvoker.invokeOnEdt(new NotablesErrorTask(this, e));
    }
  }
}
