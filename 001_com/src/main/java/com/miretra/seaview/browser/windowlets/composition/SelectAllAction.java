/*
 * Popup selection action that accepts every row, so running it selects all rows of the table.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.partition.ViewElement;
import com.miretra.widgets.actions.CommandAction;

class SelectAllAction extends SelectionAction {

	SelectAllAction(GraphExplorerWindowlet windowlet) {

		super(windowlet, new CommandAction("Select all"));
	}

	@Override
	protected boolean accepts(ViewElement member) {
		return true;
	}

}
