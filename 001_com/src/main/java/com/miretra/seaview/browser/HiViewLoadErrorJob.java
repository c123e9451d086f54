/*
 * Shows an error with detail on the application's status reporter for an exception raised while a
 * HiView load job ran. HiViewLoadJob posts it to the event thread.
 */
package com.miretra.seaview.browser;

import com.miretra.util.thread.CancellableThread;

class HiViewLoadErrorJob extends CancellableThread {

   final Exception error;

   final HiViewLoadJob job;

   HiViewLoadErrorJob(HiViewLoadJob job, Exception error) {
      this.job = job;
      this.error = error;
   }

   @Override
   protected void execute() {
      job.controller.browserController.getApplication().getStatusReporter().showErrorWithDetail("A critical error was encountered during view creation", error);
   }

}
