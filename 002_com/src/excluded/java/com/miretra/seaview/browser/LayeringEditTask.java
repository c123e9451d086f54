/*
 * Runs one LayeringUpdateJob through the workbench job runner and passes any exception to the
 * event thread as a LayeringEditErrorTask. LayeringController checks isDone on this task to allow
 * only one edit at a time.
 */
package com.miretra.seaview.browser;

import com.miretra.util.job.Task;
import com.miretra.widgets.EdtUtils;

class LayeringEditTask extends Task {

   LayeringEditTask(LayeringController controller, LayeringUpdateJob job) {

      this.controller = controller;
      this.job = job;

   }

   final LayeringUpdateJob job;
   final LayeringController controller;

   @Override
   protected void doRun() {
      
      try {
         controller.browser.getWorkbench().getJobRunner().run(job);
      } catch (Exception e) {
         EdtUtils.runOnEdt(new LayeringEditErrorTask(this, e));
      }

   }

}
