/*
 * Defines a table column that shows a depot entry's timestamp, rendered as a date in the short
 * format of the default locale.
 */
package com.miretra.seaview.common;

import java.text.DateFormat;
import java.util.Date;

import com.miretra.seaview.DepotEntry;
import com.miretra.widgets.table2.DateCellRenderer;

public class DateColumn extends SnapshotColumn
{
    public DateColumn()
    {
        super.setTitle("Date");
        super.setColumnClass(Date.class);
        super.setPreferredWidth(100);
        // Because the style is DateFormat.SHORT from the default locale, the displayed text
        // differs from one locale to another.
        super.setCellRenderer(new DateCellRenderer(DateFormat.getDateInstance(DateFormat.SHORT)));
    }

    @Override
    protected Object extractValue(DepotEntry entry)
    {
        return entry.getTimestamp();
    }
}
