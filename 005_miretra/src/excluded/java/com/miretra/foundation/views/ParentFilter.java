package com.miretra.foundation.views;

/**
 * Filter matching an item's parent; unless direct-only, the item must also be
 * among the children of that parent.
 */
public class ParentFilter extends ItemFilter {

	private final boolean directOnly;

	public ParentFilter() {
		this(true);
	}

	public ParentFilter(boolean directOnly) {
		this.directOnly = directOnly;
	}

	protected boolean matches(Item from, Item morphed) {
		// Direct-only compares the parent alone; otherwise the item must also be listed in that
		// parent's children.
		if (directOnly)
			return from.getParent2() == morphed;
		else
			return from.getParent2() == morphed && from.getParent2().getChildren().contains(from);

	}

	protected boolean isDirectOnly() {
		return directOnly;
	}

}
