package com.miretra.seaview.browser;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Project;
import com.miretra.util.job.JobCancelledException;
import com.miretra.util.job.Task;
import com.miretra.widgets.EdtUtils;

/**
 * Task that builds or reuses the HiView for the controller's definition by running a creation job
 * through the workbench job runner.
 */
class HiViewLoadTask extends Task {

   HiViewLoadTask(RegionalController controller, Project project) {
      this.controller = controller;      
      this.project = project;
   }

   final Project project;
   final RegionalController controller;

   @Override
   protected void doRun() {
      
      try {
         HiViewCreationJob hvc = new HiViewCreationJob(controller, project, controller.definition);

         try {
            // A user cancel is only logged; any other failure goes on to the error dialog below.
            controller.browser.getWorkbench().getJobRunner().run(hvc);
         } catch(JobCancelledException ce) {
            HeadwayLogger.info("[Info] HiView load cancelled by the user.");
         }
         
      } catch(Exception e) {         
         // Failures while constructing or running the job reach here, and they are reported on the
         // event dispatch thread.
         EdtUtils.runOnEdt(new ViewCreationErrorTask(this, e));                              
      }
      
   }

}
