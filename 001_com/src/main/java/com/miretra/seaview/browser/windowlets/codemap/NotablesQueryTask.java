package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.util.job.Job;
import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.SwingInvoker;

/**
 * Runs a notables query job through the browser's settings context. Any exception is passed to a
 * NotablesErrorTask, which is run on the Swing event thread so that the error dialog is built
 * there.
 */
class NotablesQueryTask extends CancellableThread {

  NotablesQueryTask(CodemapNotablesWindowlet windowlet, Job query) {
    this.windowlet = windowlet;
    this.query = query;
  }

  /**
   * Start the query
   */
  @Override
  protected void execute() {
    try {
      windowlet.browser.getSettings().getContext().runJob(query);
    } catch (final Exception e) {
      // Catching the exception here keeps it from ending the thread silently; the user sees it in
      // a dialog instead.
      SwingInvoker.invokeOnEdtIfNeeded(new NotablesErrorTask(this, e), true);
    }
  }

  final Job query;
  final CodemapNotablesWindowlet windowlet;

}
