package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.widgets.actions.SelectionListener;

class HierarchyChangeListener implements SelectionListener {

	final AbstractHierarchyWindowlet windowlet;

	HierarchyChangeListener(AbstractHierarchyWindowlet windowlet) {
		super();
		this.windowlet = windowlet;
	}

	@Override
	public void itemSelected(Object value) {

		// Values that are not ModelProvider are ignored. For a ModelProvider, the slice is set
		// before the title is refreshed.
		if (value instanceof ModelProvider) {
			this.windowlet.regionalController.setSlice((ModelProvider) value);
			this.windowlet.refreshTitle();
		}
	}
}
