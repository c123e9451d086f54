/*
 * Wraps one existing Snapshot as a selectable entry, forwarding its label, its full path as the
 * display name and its timestamp as the date.
 */
package com.miretra.assemblies.plugin.settings;

import com.miretra.seaview.Snapshot;

import java.util.Date;

public class SnapShotData implements ISnapShotData {

    private Snapshot snapShot;

    public SnapShotData(Snapshot s) {
        this.snapShot = s;

    }

    /* (non-Javadoc)
     * @see com.miretra.assemblies.plugin.settings.ISnapShotData#getLabel()
     */
    public String getLabel() {
        return snapShot.getLabel();
    }

    public String getDisplayName() {
        return snapShot.getFullPath();
    }

    public Date getDate() {
        return snapShot.getTimestamp();
    }

}
