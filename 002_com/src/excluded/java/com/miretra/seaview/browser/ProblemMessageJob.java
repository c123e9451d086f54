/*
 * Shows a problem text returned by a RefreshJob as a warning dialog titled "Problem", owned by the
 * application frame.
 */
package com.miretra.seaview.browser;

import com.miretra.util.cancel.CancellableThread;
import com.miretra.widgets.dialogs.MessageDialogs;

class ProblemMessageJob extends CancellableThread {
   final RefreshJob job;
   private final String message;

   ProblemMessageJob(RefreshJob refreshJob, String problemMessage) {
      this.job = refreshJob;
      this.message = problemMessage;
   }

   @Override
   protected void execute() {
      new MessageDialogs("Problem", this.job.manager.controller.getApplication().getFrame()).showWarning(this.message);
   }
}
