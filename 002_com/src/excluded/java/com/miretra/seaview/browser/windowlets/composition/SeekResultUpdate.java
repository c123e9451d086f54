/*
 * Runs on the EDT after a seeker has loaded. It adds the count label to the title only when that
 * seeker is still the one shown, fills an empty result table, and pops the progress step that
 * SeekTask pushed.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.seaview.browser.common.tables.ResultsTableModel;
import com.miretra.util.progress.ProgressStep;
import com.miretra.util.cancel.CancellableThread;
import com.miretra.widgets.table.EmptyRow;

import java.util.ArrayList;
import java.util.List;

class SeekResultUpdate extends CancellableThread {

    final SeekTask owner;
    private final ProgressStep pm;

    SeekResultUpdate(SeekTask owner, ProgressStep pm) {
        this.owner = owner;
        this.pm = pm;
    }

    @Override
    protected void execute() {
        // The title is the shown seeker's; another seeker may have been chosen during the seek.
        if (owner.seeker == owner.windowlet.seeker)
            owner.windowlet.setTitle2(owner.seeker.getName() + " " + owner.seeker.getCountLabel());

        ResultsTableModel tableModel = owner.seeker.getPanel();
        if (tableModel.getRowCount() == 0) {
            // An empty result shows one EmptyRow placeholder rather than a blank table.
            List data = new ArrayList(1);
            data.add(EmptyRow.getInstance());

            tableModel.setItems(data);
        }

        owner.pop(pm);
    }
}
