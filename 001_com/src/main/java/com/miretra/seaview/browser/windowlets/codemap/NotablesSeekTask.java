/*
 * Job that, when a HiView is available, refreshes the windowlet's current seeker against it and
 * then hands the finish-up work to the event dispatch thread. The task is started before the
 * refresh, and the queued callback ends it.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.widgets.SwingInvoker;

class NotablesSeekTask extends Job {

    final CodemapNotablesWindowlet windowlet;

    NotablesSeekTask(CodemapNotablesWindowlet windowlet) {
        super("Seeking...", false, false);
        this.windowlet = windowlet;
    }

    /**
     * Invoke the seeker's 'in thread' work
     */
    @Override
    protected synchronized Object execute() {
        // With no HiView, no task is started and no callback is queued, so the table and the title
        // stay as they were.
        if (windowlet.regionalController
                .getHiView() != null) {
            //search the model for matching 'notables' and populate the table
            // view
            Task task = new Task(this,
                    "Looking for "
                            + windowlet.seeker.getName()
                                    .toLowerCase());
            onTaskStart(task);
            windowlet.seeker
                    .refresh(windowlet.regionalController
                            .getHiView());
            SwingInvoker.invokeOnEdt(new NotablesSeekCallback(this, task));
        }
        return null;
    }

}
