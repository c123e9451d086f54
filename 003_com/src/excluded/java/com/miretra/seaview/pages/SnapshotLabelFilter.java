/*
 * Accepts only Snapshot items whose label equals the one given at construction.
 */
package com.miretra.seaview.pages;

import com.miretra.common.report.ItemFilter;
import com.miretra.seaview.Snapshot;

/**
 * Implements ItemFilter to do label filtering of snapshots
 */
public class SnapshotLabelFilter implements ItemFilter {
	private final String label ;

	public SnapshotLabelFilter(Snapshot snapshot) {
		// The label is copied now, so later changes to the snapshot's label are not seen.
		this.label = snapshot.getLabel() ;
	}

	public SnapshotLabelFilter(String label) {
		this.label = label ;
	}

	public boolean accept(Object item) {
		// A snapshot whose own label is null makes getLabel().equals throw NullPointerException.
		return item != null && item instanceof Snapshot && ((Snapshot) item).getLabel().equals(label) ;
	}
}
