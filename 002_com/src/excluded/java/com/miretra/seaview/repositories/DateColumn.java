/*
 * Table column showing each snapshot's timestamp as a short-style date; for a series row the base
 * class supplies the first snapshot, and an empty series yields null.
 */
package com.miretra.seaview.repositories;

import com.miretra.seaview.Snapshot;
import com.miretra.widgets.table.DateCellRenderer;

import java.text.DateFormat;
import java.util.Date;

public class DateColumn extends AbstractColumn {

    public DateColumn() {
        super.setTitle("Date");
        super.setColumnClass(Date.class);
        super.setPreferredWidth(100);
        super.setCellRenderer(new DateCellRenderer(DateFormat.getDateInstance(DateFormat.SHORT)));
    }

    @Override
    protected Object getValueFor(Snapshot entry) {
        return entry.getTimestamp();
    }
}
