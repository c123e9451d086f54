/*
 * Hands a progress task to the task runner of the windowlet host's context; any exception raised
 * while starting it goes to an error reporter queued through EdtUtils.runOnEdt instead of being
 * thrown.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.util.job.ProgressTask;
import com.miretra.util.swing.EdtTask;
import com.miretra.widgets.EdtUtils;

class CodemapNotablesRunTask extends EdtTask {
   
   final ProgressTask task;
   final CodemapNotablesWindowlet notablesWindowlet;
   
   CodemapNotablesRunTask(CodemapNotablesWindowlet notablesWindowlet,ProgressTask task) {
      this.notablesWindowlet=notablesWindowlet;
      this.task=task;
   }
   
   @Override
   protected void execute() {
      try {
         // Errors from starting the task are shown in a dialog rather than propagated.
         notablesWindowlet.host.getContext().getTaskRunner().execute(task);
      } catch (final Exception x) {
         // The reporter gets this run task along with the exception.
         EdtUtils.runOnEdt(new CodemapNotablesErrorReporter(this,x));        
      }
   }
   
}
