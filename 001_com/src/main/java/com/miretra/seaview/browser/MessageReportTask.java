package com.miretra.seaview.browser;

import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.application.MessageDialog;

/**
 * Shows the message that a layering op returned as a warning dialog over the main window.
 */
class MessageReportTask extends CancellableThread {

   final String message;

   final LayeringOpJob job;

   MessageReportTask(LayeringOpJob job, String message) {
      this.job = job;
      this.message = message;
   }

   @Override
   protected void execute() {
      // Parented to the main frame, so the warning is shown over it; this blocks until dismissed.
      new MessageDialog("Problem", job.manager.controller.getApplication().getFrame()).showWarning(message);
   }

}
