/*
 * Fills the depot table from a freshly opened repository, then selects and scrolls to the wanted
 * depot. With no requested name, or a name that is not found, row 0 is chosen; an empty repository
 * gets no selection.
 */
package com.miretra.seaview.common;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.table.TableScroller;

class SelectDepotTask extends CancellableThread
{
    final Repository repository;
    final RepositoryLoadTask loadTask;

    SelectDepotTask(RepositoryLoadTask loadTask, Repository repository)
    {
        this.repository = repository;
        this.loadTask = loadTask;
    }
    
    @Override
    protected void execute()
    {
        loadTask.table.model.setRepository(repository);

        if (repository.getNumDepots() > 0)
        {
            int row = 0;

            if (loadTask.depotName != null)
            {
                Depot pd = repository.findDepotByName(loadTask.depotName);
                if (pd != null)
                    row = repository.indexOf(pd);
            }

            loadTask.table.getSelectionModel().setSelectionInterval(row, row);
            TableScroller.scrollToRow(loadTask.table, row);
        }
    }
}
