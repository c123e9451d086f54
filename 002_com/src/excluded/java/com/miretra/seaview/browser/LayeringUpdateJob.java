/*
 * Applies one leaf LayeringNode to the runtime that was current when the job was created. The
 * runtime is captured in the constructor so that LayeringController can later tell whether the
 * result still belongs to its current model.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.util.job.Job;
import com.miretra.widgets.EdtUtils;

public class LayeringUpdateJob extends Job {

   LayeringUpdateJob(LayeringController controller, LayeringNode node) {
      super("Update model", false, false);

      this.controller = controller;
      
      this.runtime = controller.model;
      this.node = node;            
      
   }
      
   public final LayeringRuntime runtime;

   public final LayeringNode node;
   
   final LayeringController controller;
   
   @Override
   protected Object execute() {
            
      // A non-null return is a message, shown as a warning on the event thread; the node is
      // returned either way.
      String m = runtime.execute(this, node);
      
      if(m != null) {
         EdtUtils.runOnEdt(new LayeringProblemTask(this, m));
      }
      
      return node;
   }

}
