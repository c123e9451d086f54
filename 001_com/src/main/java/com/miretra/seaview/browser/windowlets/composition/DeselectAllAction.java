/*
 * Popup selection action that accepts no rows, so running it replaces the matrix selection with an
 * empty set.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.partition.ViewElement;
import com.miretra.widgets.actions.CommandAction;

class DeselectAllAction extends SelectionAction {

	DeselectAllAction(GraphExplorerWindowlet windowlet) {
		super(windowlet, new CommandAction("Deselect all"));
	}

	@Override
	protected boolean accepts(ViewElement member) {
		return false;
	}
}
