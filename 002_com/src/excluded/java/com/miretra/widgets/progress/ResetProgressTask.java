/*
 * Queued through EdtUtils.runOnEdt each time TaskProgressPanel sees a task start; each component
 * is touched only if it was set on the owner.
 */
package com.miretra.widgets.progress;

import com.miretra.util.jobs.JobTask;

import javax.swing.DefaultBoundedRangeModel;

/**
 * Blocks the container and resets the progress and status labels when a task starts.
 */
class ResetProgressTask implements Runnable {

    final TaskProgressPanel owner;

    private final JobTask task;

    ResetProgressTask(TaskProgressPanel owner, JobTask task) {
        this.owner = owner;
        this.task = task;
    }

    public void run() {

        if (owner.glassPane != null) {
            owner.glassPane.setBlocked(true);
        }

        if (owner.progressBar != null)
            owner.progressBar.setModel(new DefaultBoundedRangeModel());

        if (owner.label != null)
            owner.label.setText("");


        // The button follows the starting task's own cancellable flag.
        if ( owner.cancelButton != null)
            this.owner.cancelButton.setEnabled(task.isCancellable());

    }
}
