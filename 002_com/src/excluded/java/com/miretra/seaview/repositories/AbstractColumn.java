package com.miretra.seaview.repositories;

import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.widgets.table.ColumnSpec;

/**
 * A special column spec that behaves as follows:
 * <ul>
 *   <li>SnapshotSeries: display the value of the first snapshot</li>
 *   <li>Snapshot: look up column-specific value</li>
 * </ul>
 */
public abstract class AbstractColumn extends ColumnSpec {

    @Override
    public final Object getValue(Object raw) {
        if (raw instanceof SnapshotSeries) {
            SnapshotSeries series = (SnapshotSeries) raw;
            // A series shows its first snapshot. An empty series gives null without calling
            // getValueFor.
            return (series.getSnapshotCount() == 0) ? null : getValueFor(series.getSnapshot(0));
        } else if (raw instanceof Snapshot) {
            return getValueFor((Snapshot) raw);
        } else {
            // Values that are neither a series nor a snapshot pass through unchanged.
            return raw;
        }
    }

    /**
     * Receives either a snapshot row or a series' first snapshot.
     */
    protected abstract Object getValueFor(Snapshot entry);
}
