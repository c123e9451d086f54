/*
 * Shows a warning dialog over the application frame. The dialog carries the message the runtime
 * returned when a LayeringUpdateJob applied its edit, and the job posts it to the event thread.
 */
package com.miretra.seaview.browser;

import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.application.MessageDialog;

class LayeringProblemNotice extends CancellableThread {

   final String message;

   final LayeringUpdateJob job;

   LayeringProblemNotice(LayeringUpdateJob job, String message) {
      this.job = job;
      this.message = message;
   }

   @Override
   protected void execute() {
      new MessageDialog("Problem", job.manager.controller.getApplication().getFrame()).showWarning(message);
   }

}
