package com.miretra.widgets;

import java.awt.event.MouseEvent;

/**
 * Class that identifies which edge a mouse is close to. Used by the SizeTracker
 */
class EdgeLocator {

	final int rightDistance;

	final int bottomDistance;

	final SizeTracker owner;

	EdgeLocator(SizeTracker owner, MouseEvent me) {
		this.owner = owner;
		// Negative when the mouse is past the edge, which still counts as near. For example, width
		// 200, margin 3 and x 198 give 2, which is near the right edge.
		rightDistance = owner.component.getWidth() - me.getX();
		bottomDistance = owner.component.getHeight() - me.getY();
	}

	int getCursorIndex() {
		if (isNearRight())
			return isNearBottom() ? 3 : 1;
		else
			return isNearBottom() ? 2 : 0;
	}

	final boolean isNearRight() {
		return rightDistance < owner.margin;
	}

	final boolean isNearBottom() {
		return bottomDistance < owner.margin;
	}

}
