package com.miretra.seaview.browser;

import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.SwingInvoker;

/**
 * Submits one update job from its own thread. An exception from submit is shown on the event
 * thread.
 */
class LayeringUpdateRunner extends CancellableThread {

   final LayeringManager manager;

   final LayeringUpdateJob job;

   LayeringUpdateRunner(LayeringManager manager, LayeringUpdateJob job) {
      this.manager = manager;
      this.job = job;
   }

   @Override
   protected void execute() {

      try {
         manager.controller.getSettings().getContext().runJob(job);
      } catch (Exception e) {

         SwingInvoker.invokeOnEdt(new LayeringErrorNotice(this, e));

      }

   }

}
