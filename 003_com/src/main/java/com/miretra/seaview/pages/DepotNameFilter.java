/*
 * Accepts only Depot items whose name equals the given name.
 */
package com.miretra.seaview.pages;

import com.miretra.util.xml.ElementFilter;
import com.miretra.seaview.Depot;

/**
 * Implements ElementFilter to do name filtering of depots
 */
public class DepotNameFilter implements ElementFilter {
	private final String name ;

	public DepotNameFilter(String name) {
		this.name = name ;
	}

	public boolean accept(Object item) {
		// A depot with a null name makes getName().equals throw NullPointerException.
		return item != null && item instanceof Depot && ((Depot) item).getName().equals(name) ;
	}
}
