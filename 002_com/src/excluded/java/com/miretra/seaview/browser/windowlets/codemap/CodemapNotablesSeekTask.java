/*
 * Background progress task that loads the notables windowlet's current seeker from the
 * controller's browser state. It then hands completion to the event dispatch thread.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.util.progress.ProgressStep;
import com.miretra.util.job.ProgressTask;
import com.miretra.widgets.EdtUtils;

class CodemapNotablesSeekTask extends ProgressTask {
   
   final CodemapNotablesWindowlet notablesWindowlet;
   
   CodemapNotablesSeekTask(CodemapNotablesWindowlet notablesWindowlet) {
      super("Seeking...",false,false);
      this.notablesWindowlet=notablesWindowlet;
   }

   @Override
   protected synchronized Object compute() {
      // Without browser state nothing is loaded and no step is begun. compute returns null in both
      // cases.
      if (notablesWindowlet.controller.getBrowserState()!=null) {
         ProgressStep jobInfo = new ProgressStep(this,"Looking for "+notablesWindowlet.currentSeeker.getName().toLowerCase());
         // The step begun here is ended by CodemapNotablesSeekCompletion on the event dispatch
         // thread, after load has returned.
         beginStep(jobInfo);
         notablesWindowlet.currentSeeker.load(notablesWindowlet.controller.getBrowserState());
         /**
          * Code below runs in the EDT.
          */
         EdtUtils.runOnEdt( new CodemapNotablesSeekCompletion(this,jobInfo));
      }      
      return null;
   }


}
