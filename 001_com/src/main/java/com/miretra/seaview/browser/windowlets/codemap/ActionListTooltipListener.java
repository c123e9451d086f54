package com.miretra.seaview.browser.windowlets.codemap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A mouse adapter (installed in ActionListPanel) that adds a tooltip to the combo box, based on the selected action
 * list.
 * 
 */
class ActionListTooltipListener extends MouseAdapter {

	final ActionListPanel owner;

	ActionListTooltipListener(ActionListPanel owner) {
		super();
		this.owner = owner;
	}

	/**
	 * The tooltip is rebuilt on every mouse entry, so it always names the current selection. With
	 * nothing selected, the tooltip is removed.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		if (owner.actionListCombo.getSelectedItem() != null) {
			owner.actionListCombo.setToolTipText("The selected action list is: "
					+ owner.actionListCombo.getSelectedItem().toString());
		} else {
			owner.actionListCombo.setToolTipText(null);
		}
	}

}
