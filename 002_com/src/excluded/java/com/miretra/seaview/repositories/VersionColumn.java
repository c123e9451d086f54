/*
 * Defines a table column titled "Version" whose cells show the label of a snapshot, or of a
 * series' first snapshot, drawn by a version cell renderer.
 */
package com.miretra.seaview.repositories;

import com.miretra.seaview.Snapshot;
import com.miretra.widgets.table.VersionCellRenderer;

public class VersionColumn extends AbstractColumn {

    public VersionColumn() {
        super.setTitle("Version");
        super.setColumnClass(Snapshot.class);
        super.setPreferredWidth(140);
        super.setCellRenderer(new VersionCellRenderer());
    }

    /**
     * Never called for an empty series, because AbstractColumn returns null for it first.
     */
    @Override
    protected Object getValueFor(Snapshot entry) {
        // The cell shows the snapshot label.
        return entry.getLabel();
    }
}
