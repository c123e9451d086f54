/*
 * Copies the selected plan without expanding composite actions and registers the copy in the set
 * list. It places the copy in the combo just before the original.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import javax.swing.Action;

import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.widgets.actions.ButtonAction;

class DuplicateActionListAction extends ButtonAction {

	final ActionListPanel owner;

	/**
	 * Constructor
	 * 
	 */
	public DuplicateActionListAction(ActionListPanel owner) {

		super(owner.controller.getApplication().getActionFactory().createAction("Duplicate",
				"copy.gif", "Create a duplicate of this action list"));

		this.owner = owner;
		this.getAction().setEnabled(false);

	}

	@Override
	public void performAction(Action action) {

		RestructuringPlan actionList = (RestructuringPlan) owner.actionListCombo.getSelectedItem();

		RestructuringPlan newList = owner.controller.getModelOutline().getSetList()
				.addSet(actionList.copy(false));

		owner.controller.getModelOutline().refresh(false);

		int index = owner.actionListCombo.getSelectedIndex();

		//put the new list before the original

		owner.actionListCombo.insertItemAt(newList, index);

		//swap names

		String name = newList.getName();

		// The names are swapped, so the entry inserted above carries the original name and the
		// original takes the copy's own name.
		newList.setName(actionList.getName());

		actionList.setName(name);
	}

}
