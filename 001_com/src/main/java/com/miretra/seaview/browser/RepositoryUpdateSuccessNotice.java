/*
 * Shows an info message on the status reporter once a repository update returns normally,
 * including when nothing needed publishing; it runs on the event thread.
 */
package com.miretra.seaview.browser;

class RepositoryUpdateSuccessNotice implements Runnable {

   final RepositoryUpdateJob job;

   RepositoryUpdateSuccessNotice(RepositoryUpdateJob job) {
      this.job = job;
   }

   @Override
   public void run() {

      job.manager.controller.getApplication().getStatusReporter().showInfo("Repository successfully updated");

   }

}
