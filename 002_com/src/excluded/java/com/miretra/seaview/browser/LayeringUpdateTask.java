/*
 * Event-thread follow-up to a successful LayeringUpdateJob. It focuses the controller's current
 * runtime on the job's node, then switches the workbench to the "arch" perspective when one
 * exists.
 */
package com.miretra.seaview.browser;

import com.miretra.util.job.Task;
import com.miretra.widgets.frames.PerspectiveFrame;

class LayeringUpdateTask extends Task {
     
  LayeringUpdateTask(LayeringController controller, LayeringUpdateJob job) {
     
     this.controller = controller;      
     this.job = job;     
  }

  final LayeringController controller;
  private final LayeringUpdateJob job;
  
  @Override
  protected void doRun() {
     
     // Uses controller.model as it is at run time; jobFinished confirmed it matched the job's
     // runtime when it scheduled this task.
     controller.model.focus(job.node);
     
     // display the "arch" perspective, if there is one
     PerspectiveFrame i = controller.browser.getWorkbench().getPerspective("arch");
     
     if(i!=null) {
        controller.browser.getWorkbench().showPerspective(i);
     }
     
  }

}
