/*
 * Removes inactive actions from the selected plan through removeInactive, but only after a yes/no
 * confirmation. It then refreshes the outline with false. Declining leaves the plan unchanged.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import javax.swing.Action;
import javax.swing.JOptionPane;

import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.widgets.actions.ButtonAction;

class RemoveObsoleteActionsAction extends ButtonAction {

	final ActionListPanel owner;

	/**
	 * Constructor
	 * 
	 */
	public RemoveObsoleteActionsAction(ActionListPanel owner) {

		super(owner.controller.getApplication().getActionFactory().createAction(
				"Remove obsolete actions", "action-remove-obsolete.gif",
				"Remove all obsolete actions from this list"));

		this.owner = owner;
		this.getAction().setEnabled(false);

	}

	@Override
	public void performAction(Action action) {
		RestructuringPlan actionList = (RestructuringPlan) owner.actionListCombo.getSelectedItem();

		int result = JOptionPane.showConfirmDialog(
				owner.controller.getApplication().getFrame(),
				"A clear of obsolete actions cannot be undone. "
						+ "Are you sure you want to continue?", "Confirm",
				JOptionPane.YES_NO_OPTION);

		if (result == JOptionPane.YES_OPTION) {
			actionList.removeInactive();
			// The refresh runs after the removal, so the outline reflects the shorter list.
			owner.controller.getModelOutline().refresh(false);
		}
	}

}
