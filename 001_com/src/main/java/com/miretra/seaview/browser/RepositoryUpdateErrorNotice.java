/*
 * Shows, with detail on the status reporter, the exception from a failed repository publish;
 * RepositoryUpdateJob posts it to the event thread.
 */
package com.miretra.seaview.browser;

class RepositoryUpdateErrorNotice implements Runnable {

   final Exception error;

   final RepositoryUpdateJob job;

   RepositoryUpdateErrorNotice(RepositoryUpdateJob job, Exception error) {

      this.job = job;
      this.error = error;

   }

   @Override
   public void run() {

      job.manager.controller.getApplication().getStatusReporter().showErrorWithDetail("An error occurred during repository update", error);

   }
}
