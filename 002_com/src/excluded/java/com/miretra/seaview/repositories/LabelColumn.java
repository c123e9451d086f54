/*
 * Table column whose value is the snapshot object itself, drawn by a formatting renderer built
 * from the context's repository panel; series rows resolve to their first snapshot.
 */
package com.miretra.seaview.repositories;

import com.miretra.seaview.Snapshot;
import com.miretra.widgets.FormattingTableCellRenderer;

public class LabelColumn extends AbstractColumn {

    public LabelColumn(ProjectContext context) {
        super.setTitle("Label");
        super.setColumnClass(Snapshot.class);
        super.setPreferredWidth(140);
        super.setCellRenderer(new FormattingTableCellRenderer(context.getRepositoryPanel()));
    }

    @Override
    protected Object getValueFor(Snapshot entry) {
        return entry;
    }
}
