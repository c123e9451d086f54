/*
 * On a tab switch, reports the old and new perspective to the browser controller, records the new
 * one as current and makes its controller active.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.CompositionView;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {

	final BrowserController controller;
	final TabbedWindowlet owner;

	TabChangeListener(TabbedWindowlet owner, BrowserController controller) {
		super();
		this.owner = owner;
		this.controller = controller;
	}

	@Override
	public void stateChanged(ChangeEvent ev) {

		// Assumes tab pane indices match the order of owner.tabs; on the first switch
		// currentPerspective may still be null when passed as the old perspective.
		int index = owner.tabController.tabs.getSelectedIndex();
		TabEntry te = owner.tabs.get(index);
		controller.perspectiveChanged(owner.currentPerspective, te.getPerspective());
		owner.currentPerspective = te.getPerspective();
		// Works because PerspectiveFactory2 builds every perspective as a CompositionView.
		controller.setActiveController(((CompositionView) te.getPerspective()).getController());

	}
}
