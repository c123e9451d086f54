/*
 * Stores a labelled plot point with raw coordinates and maps those coordinates to pixels for
 * ScatterPanel.
 */
package com.miretra.foundation.restructuring.plan;

/**
 * A graph point representing a tangled/fat point
 */
public class GraphPoint {

	public GraphPoint( double x, double y, String l ) {

		this.x = x;
		this.y = y;
		label = l;

	}

	public double scaleX( double scale ) {

		// A 4 px margin is added after scaling, so x = 25 at scale 2 lands at 54.
		return ((x) * scale) + 4;

	}

	public double scaleY( double scale ) {

		return ((y) * scale) + 4;

	}

	@Override
	public String toString() {

		return label + " " + x + " " + y;

	}

	@Override
	public int hashCode() {

		// Every point hashes alike, so hash collections fall back to equals, which compares exact
		// coordinates and the label.
		return 1;
	}

	@Override
	public boolean equals( Object other ) {

		if( other instanceof GraphPoint ) {
			GraphPoint o = (GraphPoint) other;
			if( o.x == x && o.y == y && o.label.equals( label ) )
				return true;
		}
		return false;

	}

	private double x, y;

	private String label;

}
