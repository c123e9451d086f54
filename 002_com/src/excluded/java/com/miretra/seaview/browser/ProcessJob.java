/*
 * Submits a BackgroundJob to the workspace job manager from its own cancellable thread. If
 * submission throws, the error is reported through an ErrorMessageJob.
 */
package com.miretra.seaview.browser;

import com.miretra.util.cancel.CancellableThread;
import com.miretra.util.jobs.BackgroundJob;
import com.miretra.widgets.EdtUtils;

class ProcessJob extends CancellableThread {
   final BackgroundJob job;
   final LayeringManager manager;

   ProcessJob(LayeringManager layeringManager, BackgroundJob job) {
      this.manager = layeringManager;
      this.job = job;
   }

   @Override
   protected void execute() {
      try {
         this.manager.controller.getWorkspace().getJobManager().submit(this.job);
      } catch (Exception e) {
         // The dialog is a Swing component, so it is handed to the event dispatch thread instead
         // of being shown from this thread.
         EdtUtils.runOnEdt(new ErrorMessageJob(this, e));
      }
   }
}
