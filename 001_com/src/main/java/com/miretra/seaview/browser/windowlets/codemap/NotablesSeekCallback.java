/*
 * Cancellable thread body that the seek job queues on the event dispatch thread after a notables
 * refresh. It sets the windowlet title to the seeker's name and count label, and fills an empty
 * result table with one placeholder row. It then reports the task as ended to the seek job.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.common.table.NodeTableModel;
import com.miretra.util.job.Task;
import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.table.PlaceholderRow;

import java.util.ArrayList;
import java.util.List;

class NotablesSeekCallback extends CancellableThread {

    final Task task;
    final NotablesSeekTask seeker;

    NotablesSeekCallback(NotablesSeekTask seeker, Task task) {
        this.seeker = seeker;
        this.task = task;
    }

    @Override
    protected void execute() {
        // update the title bar to reflect the total
        seeker.windowlet.updateTitle(seeker.windowlet.seeker
                .getName()
                + " " + seeker.windowlet.seeker.getCountLabel());

        NodeTableModel model = seeker.windowlet.seeker
                .getModel();
        // Only an empty table gets the placeholder, so the user sees a row instead of a blank
        // table.
        if (model.getRowCount() == 0) {
            //build a 'no entries' blurb
            List data = new ArrayList(1);
            data.add(PlaceholderRow.create());
            model.setRows(data);
        }

        seeker.onTaskEnd(task);
    }
}
