/*
 * Copies each visibility change onto the check state of the selector windowlet's show-violations
 * menu item, keeping the two in step.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

class CheckSync implements VisibilityListener2 {

	final DiagramSelectorWindowlet windowlet;

	CheckSync(DiagramSelectorWindowlet windowlet) {
		this.windowlet = windowlet;
	}

	public void visibilityChanged(boolean visible) {
		windowlet.showViolationsMenuItem.setSelected(visible);
	}
	
}
