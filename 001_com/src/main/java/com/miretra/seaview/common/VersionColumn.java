/*
 * Defines the "Version" column, whose value is a depot entry's label, rendered as plain text.
 */
package com.miretra.seaview.common;

import com.miretra.seaview.DepotEntry;
import com.miretra.widgets.table.TextCellRenderer;

public class VersionColumn extends SnapshotColumn
{
    public VersionColumn()
    {
        super.setTitle("Version");
        super.setColumnClass(DepotEntry.class);
        super.setPreferredWidth(140);
        super.setCellRenderer(new TextCellRenderer());
    }

    @Override
    protected Object extractValue(DepotEntry entry)
    {
        return entry.getLabel();
    }
}
