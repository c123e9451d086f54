/*
 * A thread that runs one LayeringUpdateJob through the settings context. It first waits for the
 * runner of the preceding edit to end, so the jobs for successive edits run in order. Any
 * exception from runJob is shown in an error dialog on the event thread.
 */
package com.miretra.seaview.browser;

import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.SwingInvoker;

class LayeringUpdateRunner extends CancellableThread {

   final LayeringManager manager;

   final LayeringUpdateJob job;

   /** The runner of the edit made before this one, or null; its job runs first. */
   LayeringUpdateRunner previous;

   LayeringUpdateRunner(LayeringManager manager, LayeringUpdateJob job, LayeringUpdateRunner previous) {
      this.manager = manager;
      this.job = job;
      this.previous = previous;
   }

   @Override
   protected void execute() throws InterruptedException {

      if (previous != null)
         previous.join();
      // Drops the link once the earlier runner has ended, so a chain of finished runners does not
      // stay reachable.
      previous = null;
      try {
         manager.controller.getSettings().getContext().runJob(job);
      } catch (Exception e) {

         SwingInvoker.invokeOnEdt(new LayeringErrorNotice(this, e));

      }

   }

}
