/*
 * Runs on its own thread and builds a HiViewCreationTask for the controller's current slice, then
 * runs it through the settings context's job runner. An exception from runJob is logged as a
 * cancellation by the user. An exception thrown while the task is being created goes to
 * HiViewLoadErrorJob, which runs on the event thread.
 */
package com.miretra.seaview.browser;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.SwingInvoker;

class HiViewLoadJob extends CancellableThread {

   final com.miretra.seaview.ModelHolder model;

   final RegionalController controller;

   HiViewLoadJob(RegionalController controller, com.miretra.seaview.ModelHolder model) {
      this.controller = controller;
      this.model = model;
   }

   @Override
   protected void execute() {

      try {

         HiViewCreationTask task = new HiViewCreationTask(controller, model, controller.slice);
         try {
            controller.browserController.getSettings().getContext().runJob(task);
         } catch (Exception e) {
            HeadwayLogger.info("[Info] HiView load cancelled by the user.");
         }

      } catch (Exception x) {
         SwingInvoker.invokeOnEdt(new HiViewLoadErrorJob(this, x));
      }

   }

}
