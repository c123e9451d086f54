/*
 * Finishes a notables seek on the event thread: it titles the windowlet with the seeker's name and
 * result summary, then ends the seek's progress task.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.seaview.browser.common.table.RowTableModel;
import com.miretra.util.job.Task;
import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.table.TableRows;

import java.util.ArrayList;
import java.util.List;

class NotablesSeekCompletion extends CancellableThread {

  final Task ev;
  final NotablesSeekTask task;

  NotablesSeekCompletion(NotablesSeekTask task, Task ev) {
    this.task = task;
    this.ev = ev;
  }

  @Override
  protected void execute() {
    task.windowlet.setTitleText(task.windowlet.seeker.getName() + " " + task.windowlet.seeker.getResultSummary());

    RowTableModel tm = task.windowlet.seeker.getTableModel();

    // With zero result rows the model gets a single empty row instead of a blank table; otherwise
    // the rows are left as the seeker set them.
    if (tm.getRowCount() == 0) {
      List rows = new ArrayList<>(1);
      rows.add(TableRows.emptyRow());
      tm.setRows(rows);
    }

    task.onTaskEnd(ev);
  }
}
