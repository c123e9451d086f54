/*
 * Shows a repository's depots in a single-selection table and loads them off the event thread.
 * connect starts a RepositoryLoadTask that opens the repository and, through SelectDepotTask on
 * the event thread, fills the model and selects a row. The loader also writes the repository field
 * that getRepository returns.
 */
package com.miretra.seaview.common;

import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.widgets.table.DataTable;

import javax.swing.ListSelectionModel;

public class DepotTable extends DataTable
{
    public final SeaviewEnvironment environment;

    final DepotTableModel model;
    /**
     * Package-private so RepositoryLoadTask can set it; it is null after a failed load.
     */
    Repository repository;

    private RepositoryLoadTask loader;

    public DepotTable(SeaviewEnvironment environment)
    {
        super(true);
        this.environment = environment;

        model = new DepotTableModel(environment);
        setModel(model);
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Connect to the repository at this location.
     */
    public void connect(RepositoryProxy rp, final String selectedNameToReset)
    {
        model.setMessage("Connecting...");
        // Only the newest load may update the table: the previous loader is cancelled, and a
        // cancelled loader drops its result.
        if (loader != null)
        {
            loader.cancel();
        }

        loader = new RepositoryLoadTask(this, rp, selectedNameToReset);
        loader.start();
    }

    public Depot getSelectedDepot()
    {
        if (model.getDataRowCount() > 0)
        {
            int selectedRow = getSelectionModel().getLeadSelectionIndex();

            if (selectedRow != -1)
                return (Depot) model.getRow(selectedRow);
        }

        return null;
    }

    public DepotEntry getSelectedSnapshot()
    {
        Depot depot = getSelectedDepot();
        if (depot != null)
        {
            return depot.getSnapshotAt(0);
        }

        return null;
    }

    public Repository getRepository()
    {
        return repository;
    }

    
}
