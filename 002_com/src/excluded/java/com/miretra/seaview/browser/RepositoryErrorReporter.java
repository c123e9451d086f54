/*
 * Shows an error dialog for an exception raised during a repository update, reaching the dialogs
 * through the owning RepositoryUpdateTask's controller.
 */
package com.miretra.seaview.browser;

class RepositoryErrorReporter implements Runnable {
   
   private final Exception e;
   final RepositoryUpdateTask task;
   
   RepositoryErrorReporter(RepositoryUpdateTask task, Exception e) {
      this.task = task;
      this.e = e;
   }
   
   @Override
   public void run() {
      task.controller.browser.getApplication().getMessageDialogs().showError("An error occurred during repository update", e);                  
   }

}
