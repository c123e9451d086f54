package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.widgets.RecursiveListenerRegistrar;

import java.awt.event.MouseEvent;

/**
 * Activates the breakout windowlet on any press in its trees or table (and the components added
 * to them later).
 */
class BreakoutSelectionHandler extends RecursiveListenerRegistrar {

	final DependencyBreakoutWindowlet breakout;

	BreakoutSelectionHandler(DependencyBreakoutWindowlet d) {
		this.breakout = d;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Any press activates the windowlet, whatever the button or the component hit, since the
		// event is not examined.
		breakout.activate();
	}

}
