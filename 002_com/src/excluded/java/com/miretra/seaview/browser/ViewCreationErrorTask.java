/*
 * Reports an exception from HiView creation with the application's error dialog. HiViewLoadTask
 * runs it on the event thread when creating or running its job fails.
 */
package com.miretra.seaview.browser;

import com.miretra.util.job.Task;

class ViewCreationErrorTask extends Task {   
   
   private final Exception e;
   final HiViewLoadTask parent;

   ViewCreationErrorTask(HiViewLoadTask parent, Exception e) {      
      this.parent = parent;
      this.e = e;
   }
   
   @Override
   protected void doRun() {
      parent.controller.browser.getApplication().getMessageDialogs().showError("A critical error was encountered during view creation", e);      
   }
   
}
