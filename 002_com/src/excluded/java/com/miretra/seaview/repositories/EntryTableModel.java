/*
 * Sortable table model with label, date and class-count columns that lists either every snapshot
 * of a series or the snapshots that follow a given snapshot in its project.
 */
package com.miretra.seaview.repositories;

import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.widgets.table.SortableTableModel;

import java.util.ArrayList;
import java.util.List;

public class EntryTableModel extends SortableTableModel {

    public EntryTableModel(ProjectContext context) {
        super(true);
        addColumn(new LabelColumn(context));
        addColumn(new DateColumn());
        addColumn(new ClassCountColumn());
    }

    /**
     * Shows all snapshots of the series
     */
    public void setRows(SnapshotSeries anchor) {
        List rows = new ArrayList();
        for (int i = 0; i < anchor.getSnapshotCount(); i++) {
            rows.add(anchor.getSnapshot(i));
        }
        super.setRows(rows);
    }

    /**
     * Shows the snapshots of the anchor's project that follow the anchor
     */
    public void setRows(Snapshot anchor) {
        List rows = new ArrayList();
        // Starts one past the anchor's index, so the anchor itself is excluded: with five
        // snapshots and the anchor at index 2, the rows hold indices 3 and 4, and a last anchor
        // gives an empty table.
        for (int i = anchor.getProject().indexOfSnapshot(anchor) + 1; i < anchor.getProject().getSnapshotCount(); i++) {
            rows.add(anchor.getProject().getSnapshot(i));
        }
        super.setRows(rows);
    }

}
