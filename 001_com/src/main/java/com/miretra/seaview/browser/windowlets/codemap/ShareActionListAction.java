/*
 * Flips the selected plan's active state through the set list's applyActive and checks the share
 * button when the plan ends up active. It then repaints the combo so the renderer adds or drops
 * the share icon, and refreshes the outline with false.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import javax.swing.Action;

import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.widgets.actions.ButtonAction;

class ShareActionListAction extends ButtonAction {

	final ActionListPanel owner;

	/**
	 * Constructor
	 * 
	 */
	public ShareActionListAction(ActionListPanel owner) {

		super(owner.controller.getApplication().getActionFactory().createAction("Share",
				"clipboard-task-share.gif", "Share this action list"));

		this.owner = owner;
		// The action starts disabled, and the share button is turned on only through
		// ActionListPanel.setControlsEnabled.
		this.getAction().setEnabled(false);

	}

	@Override
	public void performAction(Action action) {

		RestructuringPlan actionList = (RestructuringPlan) owner.actionListCombo.getSelectedItem();

		owner.controller.getModelOutline().getSetList().applyActive(actionList,
				!actionList.isActive());

		if (actionList.isActive()) {
			owner.shareButton.setSelected(true);
		}

		owner.actionListCombo.repaint();

		owner.controller.getModelOutline().refresh(false);

	}

}
