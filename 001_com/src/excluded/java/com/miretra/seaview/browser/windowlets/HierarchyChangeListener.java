package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.hiView.ViewDefinition;
import com.miretra.widgets.actions.SelectionListener;

class HierarchyChangeListener implements SelectionListener {

	final AbstractHierarchyWindowlet windowlet;

	HierarchyChangeListener(AbstractHierarchyWindowlet windowlet) {
		super();
		this.windowlet = windowlet;
	}

	@Override
	public void itemSelected(Object value) {

		// Values that are not ViewDefinition are ignored. For a ViewDefinition, the slice is set
		// before the toolbar is rebuilt.
		if (value instanceof ViewDefinition) {
			this.windowlet.regionalController.setSlice((ViewDefinition) value);
			this.windowlet.createToolBar();
		}
	}
}
