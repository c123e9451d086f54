/*
 * Snapshot entry for the "(most recent)" choice: it wraps a Snapshot built from the whole series
 * under the MOST_RECENT_SNAP name and forwards label, timestamp and full path to it.
 */
package com.miretra.assemblies.plugin.settings;

import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotSeries;

import java.util.Date;

public class MostRecentSnapShotData implements ISnapShotData {

    private final Snapshot snapShot;

    public MostRecentSnapShotData(SnapshotSeries series) {
        // Created once per series by ProjectData, which puts it first in its snapshot list.
        this.snapShot = new Snapshot(series, UserSettings.MOST_RECENT_SNAP);
    }

    /* (non-Javadoc)
     * @see com.miretra.assemblies.plugin.settings.ISnapShotData#getLabel()
     */
    public String getLabel() {
        return snapShot.getLabel();
    }

    public Date getDate() {
        return snapShot.getTimestamp();
    }

    /* (non-Javadoc)
     * @see com.miretra.assemblies.plugin.settings.ISnapShotData#getDisplayName()
     */
    public String getDisplayName() {
        return snapShot.getFullPath();
    }

}
