/*
 * Bridges a TaskPage's task events to its owner's button bar. The bar is marked busy before a
 * task's start is reported, and cleared after the task finishes, fails or is cancelled.
 */
package com.miretra.widgets.wizard;

import com.miretra.util.job.Task;
import com.miretra.widgets.progress.TaskProgressHandler;

class WorkerStateAdapter extends TaskProgressHandler {

    final TaskPage dialog;

    WorkerStateAdapter(TaskPage dialog) {
        // The base handler is built with false and the page's state object.
        super(false, dialog.getState());
        this.dialog = dialog;
    }

    @Override
    public void taskStarted(Task task) {
        setBusy(true);
        super.taskStarted(task);
    }

    @Override
    public void taskFailed(Task task, Throwable t) {
        super.taskFailed(task, t);
        setBusy(false);
    }

    @Override
    public void taskFinished(Task task) {
        super.taskFinished(task);
        setBusy(false);
    }

    @Override
    public void taskCancelled(Task task) {
        super.taskCancelled(task);
        setBusy(false);
    }

    private void setBusy(boolean b) {
        // Pages whose owner has no button bar simply skip the busy toggle.
        if (dialog.owner.getButtonBar() != null)
            dialog.owner.getButtonBar().setBusy(b);
    }
    
}
