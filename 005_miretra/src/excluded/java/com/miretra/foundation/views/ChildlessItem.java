package com.miretra.foundation.views;

/**
 * Base class to use for items that have no children at all.
 * 
 */
public abstract class ChildlessItem extends Item {

	public final int getChildCount() {
		// Final, so subclasses cannot report children.
		return 0;
	}
}
