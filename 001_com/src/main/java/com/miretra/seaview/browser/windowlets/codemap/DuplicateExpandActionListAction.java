/*
 * Adds a copy of the selected plan, with composite actions expanded through copy(true), to the set
 * list. It appends the copy to the end of the combo and leaves the original selected.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import javax.swing.Action;

import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.widgets.actions.ButtonAction;

class DuplicateExpandActionListAction extends ButtonAction {

	final ActionListPanel owner;

	/**
	 * Constructor
	 * 
	 */
	public DuplicateExpandActionListAction(ActionListPanel owner) {

		super(owner.controller.getApplication().getActionFactory().createAction(
				"Duplicate and expand actions", "copy-plus.gif",
				"Create a duplicate with any composite actions expanded"));

		this.owner = owner;
		this.getAction().setEnabled(false);

	}

	@Override
	public void performAction(Action action) {

		RestructuringPlan actionList = (RestructuringPlan) owner.actionListCombo.getSelectedItem();

		RestructuringPlan newList = owner.controller.getModelOutline().getSetList()
				.addSet(actionList.copy(true));

		// The refresh passes false, not the true that ClearActionListAction passes.
		owner.controller.getModelOutline().refresh(false);

		owner.actionListCombo.addItem(newList);

	}
}
