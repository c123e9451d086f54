/*
 * Empties the plan selected in the panel's combo, but only after a yes/no confirmation. It then
 * refreshes the model outline with true, the flag SelectActionListTask names markDirty.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import javax.swing.Action;
import javax.swing.JOptionPane;

import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.widgets.actions.ButtonAction;

class ClearActionListAction extends ButtonAction {

	final ActionListPanel owner;

	/**
	 * Constructor
	 * 
	 */
	public ClearActionListAction(ActionListPanel owner) {

		super(owner.controller.getApplication().getActionFactory().createAction("Clear",
				"action-clear.gif", "Remove all actions from this list"));

		this.owner = owner;
		this.getAction().setEnabled(false);

	}

	@Override
	public void performAction(Action action) {
		RestructuringPlan actionList = (RestructuringPlan) owner.actionListCombo.getSelectedItem();

		int result = JOptionPane.showConfirmDialog(
				owner.controller.getApplication().getFrame(),
				"A clear cannot be undone. "
						+ "Are you sure you want to continue?", "Confirm",
				JOptionPane.YES_NO_OPTION);

		// Choosing No or closing the dialog leaves the list and the outline untouched.
		if (result == JOptionPane.YES_OPTION) {
			actionList.clear();
			owner.controller.getModelOutline().refresh(true);
		}
	}

}
