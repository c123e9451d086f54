/*
 * Shows a "Map error" dialog, owned by the application frame, for an exception thrown when a
 * ProcessJob submitted its background job.
 */
package com.miretra.seaview.browser;

import com.miretra.util.cancel.CancellableThread;
import com.miretra.widgets.dialogs.MessageDialogs;

class ErrorMessageJob extends CancellableThread {
   final ProcessJob task;
   private final Exception error2;

   ErrorMessageJob(ProcessJob task, Exception error) {
      this.task = task;
      this.error2 = error;
   }

   @Override
   protected void execute() {
      // The owner frame is reached through the task's layering manager and its controller.
      new MessageDialogs("Map error", this.task.manager.controller.getApplication().getFrame())
         .showError("An error occurred during processing", this.error2);
   }
}
