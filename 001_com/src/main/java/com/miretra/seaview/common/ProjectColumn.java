/*
 * Defines the "Project" column, whose cell value is the row object itself; the environment's
 * shared RepositoryCellRenderer formats it, showing a Depot by its name.
 */
package com.miretra.seaview.common;

import com.miretra.seaview.Depot;
import com.miretra.widgets.FormattedTableCellRenderer;
import com.miretra.widgets.table.ColumnSpec;

public class ProjectColumn extends ColumnSpec
{
    
    public ProjectColumn(SeaviewEnvironment env)
    {
        super.setTitle("Project");
        super.setColumnClass(Depot.class);
        super.setPreferredWidth(240);
        super.setCellRenderer(new FormattedTableCellRenderer(env.getRepositoryCellRenderer()));
    }

    @Override
    public Object getValue(Object obj)
    {
        return obj;
    }
}
