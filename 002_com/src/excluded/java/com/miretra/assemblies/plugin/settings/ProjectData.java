/*
 * Describes one project offered for selection: its display name, a count taken from the series, a
 * selected flag and the list of snapshot choices. Everything except the selected flag is read from
 * the SnapshotSeries once in the constructor, so later changes to the series are not reflected
 * here.
 */
package com.miretra.assemblies.plugin.settings;

import java.util.ArrayList;
import java.util.List;

import com.miretra.seaview.SnapshotSeries;

public class ProjectData implements IProjectData {
    private boolean selected = false;
    private List<ISnapShotData> snapShots = new ArrayList<ISnapShotData>();

    final ISnapShotData mostRecent;
    private final String displayName;
    private final int numArchDiagrams;

    public ProjectData(SnapshotSeries series) {
        // get the snap shots
        int snapCount = series.getSnapshotCount();
        for (int i = 0; i < snapCount; i++) {
            // One SnapShotData per snapshot, in the series' index order.
            snapShots.add(new SnapShotData(series.getSnapshot(i)));
        }
        // add most recent as first
        this.mostRecent = new MostRecentSnapShotData(series);
        // Inserted at index 0 after the loop, so the list holds count + 1 entries and the
        // most-recent choice always comes first; a series with 3 snapshots gives 4 entries.
        this.snapShots.add(0, mostRecent);
        this.displayName = series.getName();
        this.numArchDiagrams = series.countEnforcedGrids();
    }

    public String getDisplayName() {
        return displayName;
    }

    /* (non-Javadoc)
     * @see com.miretra.assemblies.plugin.settings.IProjectData#isSelected()
     */
    public boolean isSelected() {
        return selected;
    }

    /* (non-Javadoc)
     * @see com.miretra.assemblies.plugin.settings.IProjectData#setSelected(boolean)
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /* (non-Javadoc)
     * @see com.miretra.assemblies.plugin.settings.IProjectData#getNumArchDiagrams()
     */
    public int getNumArchDiagrams() {
        return this.numArchDiagrams;
    }

    /* (non-Javadoc)
     * @see com.miretra.assemblies.plugin.settings.IProjectData#getSnapShots()
     */
    public List<ISnapShotData> getSnapShots() {
        // Returns the internal list itself, so changes made by a caller alter this object.
        return this.snapShots;
    }

    /**
     * @return the mostRecent
     */
    public ISnapShotData getMostRecent() {
        return mostRecent;
    }

}
