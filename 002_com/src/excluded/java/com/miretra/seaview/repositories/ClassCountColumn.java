/*
 * Defines a table column that shows each snapshot's size as a whole number, formatted with the
 * locale's integer format.
 */
package com.miretra.seaview.repositories;

import com.miretra.seaview.Snapshot;
import com.miretra.widgets.table.NumberCellRenderer;

import java.text.NumberFormat;

public class ClassCountColumn extends AbstractColumn {

    public ClassCountColumn() {
        super.setTitle("#Classes");
        // Integer matches the type getValueFor returns, so the number renderer formats the cell.
        super.setColumnClass(Integer.class);
        super.setPreferredWidth(80);
        super.setTooltip("#Classes (outer)");
        super.setCellRenderer(new NumberCellRenderer(NumberFormat.getIntegerInstance()));
    }

    @Override
    protected Object getValueFor(Snapshot entry) {
        int count = entry.getSize();
        // A size of zero or less shows an empty cell rather than 0.
        return count > 0 ? new Integer(count) : null;
    }
}
