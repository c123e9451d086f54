/*
 * Finishes a notables seek on the event dispatch thread. The status shows the current seeker's
 * name and count label, and an empty result table gets one placeholder row. It then ends the
 * progress step that the seek task began.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import java.util.ArrayList;
import java.util.List;

import com.miretra.seaview.browser.common.table.RowTableModel;
import com.miretra.util.progress.ProgressStep;
import com.miretra.util.swing.EdtTask;
import com.miretra.widgets.table.EmptyRow;

class CodemapNotablesSeekCompletion extends EdtTask {
   
   final CodemapNotablesSeekTask seekTask;
   private final ProgressStep progress;
   
   CodemapNotablesSeekCompletion(CodemapNotablesSeekTask seekTask,ProgressStep progress) {
      this.seekTask=seekTask;
      this.progress=progress;
   }
   
   @Override
   protected void execute() {
      seekTask.notablesWindowlet.setStatus(
            seekTask.notablesWindowlet.currentSeeker.getName()+" "+
            seekTask.notablesWindowlet.currentSeeker.getCountLabel()
      );
      RowTableModel  panel=seekTask.notablesWindowlet.currentSeeker.getPanel();
      // Only an empty table gets the shared EmptyRow instance, so it shows one placeholder row
      // instead of none.
      if (panel.getRowCount()==0) {
         List l=new ArrayList(1);
         l.add(EmptyRow.getInstance());
         panel.setRows(l);
      }
      seekTask.endStep(progress);
   }	
}
