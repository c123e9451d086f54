/*
 * Immutable pair of float coordinates; ActionSet holds analysis results of this type as paste and
 * last positions.
 */
package com.miretra.foundation.action;

public class Location {

	public Location(float x, float y) {
		this.x = x;
		this.y = y;
	}

	final float x;

	final float y;

	public float getY() {
		return y;
	}

	public float getX() {
		return x;
	}
	
	@Override
	public String toString() {
		return "("+x+", "+y+")";
	}

}
