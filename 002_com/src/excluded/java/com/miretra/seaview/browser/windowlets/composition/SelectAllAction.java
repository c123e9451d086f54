/*
 * Popup action whose accepts takes every row, so SelectionAction hands all of the table's items to
 * the graph view's selection handler.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.partition.ViewElement;
import com.miretra.widgets.action.HandledAction;

class SelectAllAction extends SelectionAction {

	final GraphExplorerWindowlet explorer;

	SelectAllAction(GraphExplorerWindowlet windowlet) {
		super(windowlet, new HandledAction("Select all"));
		this.explorer = windowlet;
	}

	@Override
	protected boolean accepts(ViewElement ve) {
		return true;
	}

}
