/*
 * Pairs a layering cell with the parent cell it was found under (its target) for the moved-items
 * table. Names come from the cells' patterns, and compareTo orders items by the moved cell's
 * pattern text in reverse, so "b" sorts before "a".
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.LayeringCell;

class MovedItem implements Comparable {

	final LayeringCell target;

	final LayeringCell moved;

	final MovedItemFinder finder;

	MovedItem(MovedItemFinder finder, LayeringCell target, LayeringCell moved) {
		this.finder = finder;
		this.target = target;
		this.moved = moved;
	}

	@Override
	public String toString() {
		return "Moved " + moved.toString() + " to " + target;
	}

	public String getTargetName() {
		return target.getPattern().toString();
	}

	public String getMovedName() {
		if (moved instanceof LayeringCell) {
			return moved.getPattern().toString();
		}
		return moved.toString();
	}

	public Object getTarget() {
		return target;
	}

	public Object getMoved() {
		return moved;
	}

	/*COMPARABLE*/

	@Override
	public int compareTo(Object other) {

		MovedItem itemB = (MovedItem) other;

		// The result is inverted relative to the string comparison to give descending order; equal
		// patterns return 0.
		int x = moved.getPattern().toString().compareTo(itemB.moved.getPattern().toString());

		if (x > 0) {
			return -1;
		} else if (x < 0) {
			return 1;
		} else {
			return 0;
		}

	}

}
