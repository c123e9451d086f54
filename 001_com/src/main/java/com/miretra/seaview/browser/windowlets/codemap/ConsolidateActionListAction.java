/*
 * Adds a consolidated copy of the selected plan to the set list and appends it to the combo. The
 * copy is built against the outline's current view. The copy is made only while the model has no
 * hidden items; otherwise a warning dialog is all that happens.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import javax.swing.Action;
import javax.swing.JOptionPane;

import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.widgets.actions.ButtonAction;

class ConsolidateActionListAction extends ButtonAction {

	final ActionListPanel owner;

	/**
	 * Constructor
	 * 
	 */
	public ConsolidateActionListAction(ActionListPanel owner) {

		super(owner.controller.getApplication().getActionFactory().createAction(
				"Duplicate, expand and consolidate actions",
				"copy-plus-minus.gif",
				"Create a duplicate list with any composite actions expanded and any redundant intermediate actions consolidated"));

		this.owner = owner;
		this.getAction().setEnabled(false);

	}

	@Override
	public void performAction(Action action) {

		if (owner.controller.getCurrentModel().hasHiddenItems()) {

			JOptionPane
					.showMessageDialog(
							owner.controller.getApplication().getFrame(),
							"You must unhide all items before consolidation.",
							"Consolidate",
							JOptionPane.WARNING_MESSAGE);

		} else {

			RestructuringPlan actionList = (RestructuringPlan) owner.actionListCombo.getSelectedItem();

			RestructuringPlan newList = owner.controller.getModelOutline().getSetList()
					.addSet(actionList.consolidatedCopy(owner.controller.getModelOutline().getView()));

			owner.controller.getModelOutline().refresh(false);

			// The combo already holds the original, so addItem appends without changing the
			// selection, and the original stays selected.
			owner.actionListCombo.addItem(newList);
		}

	}
}
