/*
 * Opens a repository off the event thread and passes the result to the event thread:
 * SelectDepotTask on success, ConnectFailedTask on failure. DepotTable cancels the task when a
 * newer connect starts, so an older load cannot overwrite a newer one.
 */
package com.miretra.seaview.common;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.SwingInvoker;

class RepositoryLoadTask extends CancellableThread
{
    final RepositoryProxy proxy;
    final String depotName;
    final DepotTable table;

    RepositoryLoadTask(DepotTable table, RepositoryProxy rp, final String selectedNameToReset)
    {
        this.proxy = rp;
        this.depotName = selectedNameToReset;
        this.table = table;
    }

    @Override
    protected void execute() 
    {
        try
        {
            final Repository rep = proxy.open(table.environment.queryEnvironment);

            // Checked after the slow open, so a load superseded during the open never touches the
            // table.
            if (isCancelled())
            {
                //do nothing
                return;
            }
            
            SwingInvoker.invokeOnEdt(new SelectDepotTask(this, rep));

            table.repository = rep;
        }
        catch (Exception e)
        {
            // On failure the table shows a message and the repository is cleared, unless the load
            // was cancelled.
            if (isCancelled())
            {
                return;
            }
            SwingInvoker.invokeOnEdt(new ConnectFailedTask(this));
            table.repository = null;

            HeadwayLogger.warning(e.getMessage());
        }
    }
}
