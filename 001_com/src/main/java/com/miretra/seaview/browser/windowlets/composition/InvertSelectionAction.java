/*
 * Popup selection action that selects exactly the rows whose info's first bit equals 2, replacing
 * the current selection.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.partition.ViewElement;
import com.miretra.widgets.actions.CommandAction;

class InvertSelectionAction extends SelectionAction {

	InvertSelectionAction(GraphExplorerWindowlet window) {
		super(window, new CommandAction("Invert selection"));
	}

	@Override
	protected boolean accepts(ViewElement member) {
		return member.getInfo().getFirstBit() == 2;
	}
}
