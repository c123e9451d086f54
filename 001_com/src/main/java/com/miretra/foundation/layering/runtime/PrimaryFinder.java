/*
 * Finder scope that matches only the selected cell itself, so an item counts as primary only when
 * it is associated with exactly that cell.
 */
package com.miretra.foundation.layering.runtime;

public class PrimaryFinder extends FinderStrategy {

	public String getDescription() {
		return "Items directly associated with the selected cell";
	}

	public String getSubtitle() {
		return "<html>Select a cell in an architecture diagram to view its directly associated code-base items.";
	}

	public boolean matches( RuntimeNode reqCell, RuntimeNode cell ) {
		// A null cell never matches, so when nothing is selected nothing matches.
		if ( cell == null )
			return false;

		if ( cell == reqCell ) 
			return true;

		return false;
	}

	public String describe( RuntimeNode selected ) {
		if ( selected == null ) 
			return "Directly associated items (this diagram)";

		return "Items directly associated with '" + selected.getDisplayName() + "' (this diagram)";
	}

}
