package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.application.MessageDialog;

/**
 * Shows a processing error from a notables query in an error dialog, with the exception as detail,
 * parented to the application frame of the query's windowlet browser.
 */
class NotablesErrorTask extends CancellableThread {

  NotablesErrorTask(NotablesQueryTask parent, Exception e) {
    this.parent = parent;
    this.exception = e;
  }

  @Override
  protected void execute() {
    new MessageDialog("Notables error", parent.windowlet.browser.getApplication().getFrame()).showErrorWithDetail("An error occurred during processing", exception);
  }

  final NotablesQueryTask parent;
  final Exception exception;

}
