/*
 * Maps the tree/list pair's selected mask to a panel mode and disables the flatten button while
 * the mask is 2.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.widgets.FlatToggleButton;
import com.miretra.widgets.carousel.ExclusiveRadioPair;

class ViewModeToggle extends ExclusiveRadioPair {
	final DependencyBreakoutWindowlet owner;

	ViewModeToggle(DependencyBreakoutWindowlet owner, FlatToggleButton treeViewButton,
			FlatToggleButton tableViewButton) {

		super(treeViewButton, tableViewButton);

		this.owner = owner;
	}

	@Override
	protected void onChange() {
		owner.panel.setMode(getViewMode());

		owner.flattenButton.setEnabled(getSelectedMask() != 2);
	}

	/**
	 * Mask 1 gives mode 0 and mask 2 gives mode 1; any other mask, such as the restore default 3,
	 * gives mode 2.
	 */
	private int getViewMode() {
		switch (getSelectedMask()) {
			case 1 :
				return 0;
			case 2 :
				return 1;
			default :
				return 2;
		}
	}

}
