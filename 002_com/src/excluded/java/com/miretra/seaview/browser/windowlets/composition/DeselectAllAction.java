/*
 * Popup action whose accepts rejects every row, so SelectionAction passes an empty set to the
 * graph view's selection handler.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.partition.ViewElement;
import com.miretra.widgets.action.HandledAction;

class DeselectAllAction extends SelectionAction {

	final GraphExplorerWindowlet explorer;

	DeselectAllAction(GraphExplorerWindowlet windowlet) {
		super(windowlet, new HandledAction("Deselect all"));
		this.explorer = windowlet;
	}

	@Override
	protected boolean accepts(ViewElement ve) {
		return false;
	}

}
