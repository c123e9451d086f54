/*
 * Creates a plan named after the next list number and runs a one-page layout wizard on it. The
 * plan is kept and selected only if the wizard is not cancelled. A cancelled wizard removes the
 * plan from the set list again.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import java.util.Collections;

import javax.swing.Action;
import javax.swing.JDialog;

import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.wizard.SequenceWizardDialog;
import com.miretra.widgets.wizard.WizardDialog;

class NewActionListAction extends ButtonAction {

	final ActionListPanel owner;

	/**
	 * Constructor
	 * 
	 */
	public NewActionListAction(ActionListPanel owner) {

		// After lowercasing and trimming, the tooltip reads "Create a new action list".
		super(owner.controller.getApplication().getActionFactory().createAction("New",
				"clipboard-task-add.gif", "Create a new " + "Action list ".toLowerCase().trim()));

		this.owner = owner;
		this.getAction().setEnabled(false);

	}

	@Override
	public void performAction(Action action) {

		// The number is taken before the plan is added, so with two lists the new one is named
		// "Action list 3". After a deletion, a name can repeat an existing one.
		RestructuringPlan newSet = owner.controller.getModelOutline().getSetList().addNamedSet(
				"Action list " + (owner.controller.getModelOutline().getSetList().size() + 1));

		WizardDialog wizard = new SequenceWizardDialog(owner.controller.getApplication().getFrame(),
				Collections.singletonList(new CodemapLayoutPage(owner.controller.getSettings().getLanguagePack())));
		wizard.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		wizard.start(newSet);

		if (!wizard.isCancelled()) {

			owner.actionListCombo.addItem(newSet);
			// Selecting the plan fires the panel's listener, which queues SelectActionListTask to
			// make the new plan the enabled one.
			owner.actionListCombo.setSelectedItem(newSet);
		} else {

			owner.controller.getModelOutline().getSetList().removeSet(newSet);

		}
	}

}
