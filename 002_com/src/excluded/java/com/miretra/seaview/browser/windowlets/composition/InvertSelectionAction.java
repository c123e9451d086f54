/*
 * Popup action that accepts only rows whose selection state is 2, so SelectionAction builds the
 * new selection from exactly those rows.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.partition.ViewElement;
import com.miretra.widgets.action.HandledAction;

class InvertSelectionAction extends SelectionAction {

	final GraphExplorerWindowlet explorer;

	InvertSelectionAction(GraphExplorerWindowlet windowlet) {
		super(windowlet, new HandledAction("Invert selection"));
		this.explorer = windowlet;
	}

	@Override
	protected boolean accepts(ViewElement ve) {
		return ve.getSelection().getState() == 2 ? true : false;
	}

}
