/*
 * Defines the "#Snapshots" column, showing each depot's snapshot count as an integer formatted for
 * the default locale; a row value that is not a Depot passes through unchanged.
 */
package com.miretra.seaview.common;

import com.miretra.seaview.Depot;
import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.NumberCellRenderer;

import java.text.NumberFormat;

public class SnapshotCountColumn extends ColumnSpec
{

    public SnapshotCountColumn()
    {
        super.setTitle("#Snapshots");
        super.setColumnClass(Integer.class);
        super.setPreferredWidth(120);
        super.setCellRenderer(new NumberCellRenderer(NumberFormat.getIntegerInstance()));
    }

    @Override
    public Object getValue(Object obj)
    {
        if (obj instanceof Depot)
        {
            Depot depot = (Depot) obj;
            return new Integer(depot.getNumSnapshots());
        }
        else
        {
            return obj;
        }
    }
}
