package com.miretra.widgets.progress;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.jobs.JobTask;

/**
 * Updates the state of the GUI when a task ends. The container is unblocked
 * once no tasks are running.
 */
class FinishTask implements Runnable {

    final TaskProgressPanel owner;

    private final boolean succeeded;

    private final JobTask task;

    FinishTask(TaskProgressPanel owner, boolean succeeded, JobTask task) {
        this.owner = owner;
        this.succeeded = succeeded;
        this.task = task;
    }

    public void run() {
        // the cancel button follows the current job
        if (owner.cancelButton != null) {
            if (this.owner.current != null) {
                this.owner.cancelButton.setEnabled(this.owner.current.isCancellable());
            }
            else
                this.owner.cancelButton.setEnabled(false);
        }

        // The container is unblocked only after the last running task ends, so overlapping tasks
        // stay blocked.
        if (owner.glassPane != null && owner.runningTasks.size() == 0) {
            owner.glassPane.setBlocked(false);
        }


        if (owner.label != null) {

            if (succeeded) {

                // show the task's end message once no tasks are running
                    if (owner.runningTasks.size() == 0) {
                        if (task.getEndMessage() != null && task.getEndMessage().length() != 0)
                            owner.label.setText(task.getEndMessage());
                        else
                            owner.label.setText(" "); // not empty
                    }
            }
            else {  // the task failed or was cancelled

                StringBuffer buff = new StringBuffer(task.getDescription());
                if (task.isCancelled())
                    buff.append(" was cancelled");
                else
                    buff.append(" failed");

                // The failure is always logged, even when another task still running keeps it off
                // the label.
                HeadwayLogger.warning(buff.toString());

                
                // only shown once no tasks are running
                if (owner.runningTasks.size() == 0)
                    owner.label.setText(buff.toString());
            }
        }
    } // run
}
