/*
 * Refreshes the controller's view for the browser's current project, and does nothing when the
 * controller has no active view.
 */
package com.miretra.seaview.browser;

class ViewRefreshTask implements Runnable {

   ViewRefreshTask(RegionalController controller) {
      this.controller = controller;
   }
   
   final RegionalController controller;

   @Override
   public void run() {

      if(controller.activeView != null) {
         controller.updateView(controller.browser.getProject(), false);           
      }
      
   }

}
