package com.miretra.seaview.pages;

import com.miretra.common.report.ItemFilter;
import com.miretra.seaview.Depot;

/**
 * Implements ItemFilter to do name filtering of depots
 */
public class DepotNameFilter implements ItemFilter {
	private final String name ;

	public DepotNameFilter(String name) {
		this.name = name ;
	}

	public boolean accept(Object item) {
		// The depot's name must be non-null; a null filter name matches nothing.
		return item != null && item instanceof Depot && ((Depot) item).getName().equals(name) ;
	}
}
