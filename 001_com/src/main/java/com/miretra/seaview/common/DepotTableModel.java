/*
 * Supplies a table model with one row per depot of a repository and five fixed columns: project,
 * version, date, class count and snapshot count.
 */
package com.miretra.seaview.common;

import com.miretra.seaview.Repository;
import com.miretra.widgets.table.SortableTableModel;

import java.util.ArrayList;
import java.util.List;

public class DepotTableModel extends SortableTableModel
{
    public DepotTableModel(SeaviewEnvironment env)
    {
        super(true);
        addColumn(new ProjectColumn(env));
        addColumn(new VersionColumn());
        addColumn(new DateColumn());
        addColumn(new ClassCountColumn());
        addColumn(new SnapshotCountColumn());
    }

    /**
     * Set the selected repository whose projects should be displayed
     */
    public void setRepository(Repository repository)
    {
        //load projects
        List rows = new ArrayList();
        // A null repository yields an empty row list, which clears the table; otherwise the rows
        // follow the repository's depot order.
        if (repository != null)
        {
            for (int i = 0; i < repository.getNumDepots(); i++)
                rows.add(repository.getDepotAt(i));
        }

        //show the loaded projects
        super.setRows(rows);
    }

}
