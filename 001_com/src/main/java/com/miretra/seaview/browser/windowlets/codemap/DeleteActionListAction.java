package com.miretra.seaview.browser.windowlets.codemap;

import javax.swing.Action;

import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.widgets.actions.ButtonAction;

/**
 * Deletes the selected list from the model. If it was the last one, a fresh "Action list 1" takes
 * its place, so at least one list always exists.
 */
class DeleteActionListAction extends ButtonAction {

	final ActionListPanel owner;

	/**
	 * Constructor
	 * 
	 */
	DeleteActionListAction(ActionListPanel owner) {

		super(owner.controller.getApplication().getActionFactory().createAction("Delete",
				"clipboard-task-delete.gif", "Permanently delete this action list"));

		this.owner = owner;
		this.getAction().setEnabled(false);

	}

	@Override
	public void performAction(Action action) {

		RestructuringPlan actionList = (RestructuringPlan) owner.actionListCombo.getSelectedItem();

		owner.controller.getModelOutline().getSetList().removeSet(actionList);

		RestructuringPlan createdList = null;

		// Add a new default list if this is the last one
		if (owner.controller.getModelOutline().getSetList().size() == 0) {
			createdList = owner.controller.getModelOutline().getSetList().addNamedSet("Action list 1");
		}

		// Suspend action events from combo box, then add new entry
		owner.actionListCombo.removeActionListener(owner);

		// Add the new list to the JComboBox
		if (createdList != null) {
			// Added while the panel is detached, so adding the replacement cannot start a
			// selection task.
			owner.actionListCombo.addItem(createdList);
		}

		// Restore action events from combo box
		owner.actionListCombo.addActionListener(owner);

		// Removed after the listener is back. When the deleted list was selected, the combo
		// selection moves and actionPerformed applies the new choice.
		owner.actionListCombo.removeItem(actionList);

	}
}
