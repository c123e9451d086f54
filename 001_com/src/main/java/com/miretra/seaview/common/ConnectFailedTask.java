/*
 * Reports a failed repository load by putting a connection-error message into the depot table's
 * model; RepositoryLoadTask hands this task to the event thread.
 */
package com.miretra.seaview.common;

import com.miretra.util.thread.CancellableThread;

class ConnectFailedTask extends CancellableThread
{
    final RepositoryLoadTask loadTask;

    ConnectFailedTask(RepositoryLoadTask loadTask)
    {
        this.loadTask = loadTask;
    }

    @Override
    protected void execute()
    {
        loadTask.table.model.setMessage("Unable to connect to repository!");
    }
}
