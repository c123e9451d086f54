package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.partition.PartitionMember;
import com.miretra.widgets.actions.CommandAction;

class InvertSelectionAction extends SelectionAction {

	InvertSelectionAction(GraphExplorerWindowlet window) {
		super(window, new CommandAction("Invert selection"));
	}

	@Override
	protected boolean accepts(PartitionMember member) {
		// Keeps only members whose check state value is 2.
		return member.getCheckState().getValue() == 2;
	}
}
