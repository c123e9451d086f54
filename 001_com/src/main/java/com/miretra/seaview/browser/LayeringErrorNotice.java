/*
 * Shows an error dialog titled "Edit error" over the application frame. It reports an exception
 * thrown while a LayeringUpdateRunner ran its update job, and the runner posts it to the event
 * thread.
 */
package com.miretra.seaview.browser;

import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.application.MessageDialog;

class LayeringErrorNotice extends CancellableThread {

   final Exception error;

   final LayeringUpdateRunner runner;

   LayeringErrorNotice(LayeringUpdateRunner runner, Exception error) {
      this.runner = runner;
      this.error = error;
   }

   @Override
   protected void execute() {
      new MessageDialog("Edit error", runner.manager.controller.getApplication().getFrame()).showErrorWithDetail("An error occurred during processing", error);
   }

}
