/*
 * Records how far a mouse event lies from the right and bottom edges of a ResizeListener's
 * component, and classifies it against that listener's margin.
 */
package com.miretra.widgets;

import java.awt.event.MouseEvent;

class EdgeHit {
	final int distanceFromRight;

	final int distanceFromBottom;

	final ResizeListener owner;

	EdgeHit(ResizeListener owner, MouseEvent e) {
		this.owner = owner;
		distanceFromRight = owner.component.getWidth() - e.getX();
		distanceFromBottom = owner.component.getHeight() - e.getY();
	}

	/**
	 * Returns 0 for none, 1 for right, 2 for bottom and 3 for the corner. For example, with width
	 * 100, margin 3 and x 98, distance 2 counts as near right.
	 */
	int getDirection() {
		return isNearRight() ? (isNearBottom() ? 3 : 1) : (isNearBottom() ? 2 : 0);
	}

	final boolean isNearRight() {
		return distanceFromRight < owner.margin;
	}

	final boolean isNearBottom() {
		return distanceFromBottom < owner.margin;
	}
}
