/*
 * Shows a generic "An error occurred during processing" error dialog with the given exception over
 * the application frame. LayeringEditTask queues it on the event thread when running its job
 * throws.
 */
package com.miretra.seaview.browser;

import com.miretra.util.job.Task;
import com.miretra.widgets.dialogs.MessageDialogs;

class LayeringEditErrorTask extends Task {

   LayeringEditErrorTask(LayeringEditTask task, Exception e) {
      this.task = task;
      this.e = e;
   }

   final LayeringEditTask task;
   private final Exception e;

   @Override
   protected void doRun() {
      String m = "An error occurred during processing";

      new MessageDialogs("Edit error", task.controller.browser.getApplication().getFrame()).showError(m, e);
   }

}
