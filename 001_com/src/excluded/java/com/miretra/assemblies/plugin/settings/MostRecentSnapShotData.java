/*
 * Presents the depot entry for a depot's most recent snapshot as ISnapShotData, passing its label,
 * timestamp and full name straight through.
 */
package com.miretra.assemblies.plugin.settings;

import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;

import java.util.Date;

public class MostRecentSnapShotData implements ISnapShotData {

	private final DepotEntry snapShot;

	public MostRecentSnapShotData(Depot depot) {
		// The entry is looked up by the same marker name that UserSettings keeps as its default
		// snapshot value.
		this.snapShot = new DepotEntry(depot, UserSettings.MOST_RECENT_SNAP);
	}

	public String getLabel() {
		return snapShot.getLabel();
	}

	public Date getDate() {
		return this.snapShot.getTimestamp();
	}

	public String getDisplayName() {
		return snapShot.getFullName();
	}
}
