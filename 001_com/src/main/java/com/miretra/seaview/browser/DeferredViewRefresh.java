package com.miretra.seaview.browser;

/**
 * A deferred task that calls projectUnloaded for the current model with
 * a false second argument, if a HiView is showing.
 */
class DeferredViewRefresh implements Runnable {

   final RegionalController controller;

   DeferredViewRefresh(RegionalController controller) {
      this.controller = controller;
   }

   @Override
   public void run() {

      // If the HiView has already gone, this does nothing, so a refresh queued before the view
      // closed has no effect.
      if (controller.hiView != null) {
         controller.projectUnloaded(controller.browserController.getCurrentModel(), false);
      }

   }

}
