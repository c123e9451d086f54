/*
 * Copies each visibility change onto the check state of the selector windowlet's show-moved-items
 * menu item.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

class RadioSync implements VisibilityListener {

	final DiagramSelectorWindowlet windowlet;

	RadioSync(DiagramSelectorWindowlet windowlet) {
		this.windowlet = windowlet;
	}

	public void onVisibilityChange(boolean visible) {
		windowlet.showMovedItemsMenuItem.setSelected(visible);
	}

}
