/*
 * Presents a given DepotEntry as ISnapShotData, passing its label, full name and timestamp
 * straight through.
 */
package com.miretra.assemblies.plugin.settings;

import com.miretra.seaview.DepotEntry;

import java.util.Date;

public class SnapShotAdapter implements ISnapShotData {

	private DepotEntry snapShot;

	public SnapShotAdapter(DepotEntry snapShot) {
		// There is no null check, so a null entry fails only when one of the getters is called.
		this.snapShot = snapShot;
	}

	public String getLabel() {
		return snapShot.getLabel();
	}

	public String getDisplayName() {
		return snapShot.getFullName();
	}


	public Date getDate() {
		return snapShot.getTimestamp();
	}

}
