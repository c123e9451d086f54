/*
 * Event-thread completion step for NotablesSeekTask. It sets the windowlet title from the search
 * panel's title and summary, fills an empty results table with a single EmptyRow, and then ends
 * the progress task that the seek started.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.seaview.browser.common.tables.ResultsTable;
import com.miretra.util.job.Task;
import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.table.EmptyRow;

import java.util.ArrayList;
import java.util.List;

class SeekFinishTask extends CancellableThread {
  
  final NotablesSeekTask seekTask;
  final Task progress;

  SeekFinishTask(NotablesSeekTask seekTask, Task progress) {
    
    super();
    
    this.seekTask = seekTask;
    this.progress = progress;
    
  }

  /**
   * @see com.miretra.util.thread.CancellableThread#execute()
   */
  @Override
  protected void execute() {
    
    // The title is the panel title and its summary joined by one space.
    seekTask.windowlet.setTitleText(seekTask.windowlet.searchPanel.getTitle()+" "+seekTask.windowlet.searchPanel.getSummary());

    ResultsTable tree = seekTask.windowlet.searchPanel.getResultsTable();

    // Only an empty table gets the EmptyRow; existing result rows are left untouched.
    if (tree.getRowCount() == 0) {
      
      List values = new ArrayList(1);
      
      values.add(EmptyRow.instance());
      
      tree.setRows(values);
      
    }

    // Ended last, after the title and table have been updated.
    seekTask.onTaskEnd(progress);
    
  }

}
