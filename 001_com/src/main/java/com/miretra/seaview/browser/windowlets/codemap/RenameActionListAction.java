/*
 * Prompts for a new name, with the selected plan's current name filled in. It applies the name,
 * repaints the combo so the renderer shows it, and refreshes the outline.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import javax.swing.Action;
import javax.swing.JOptionPane;

import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.widgets.actions.ButtonAction;

class RenameActionListAction extends ButtonAction {

	final ActionListPanel owner;

	/**
	 * Constructor
	 * 
	 */
	public RenameActionListAction(ActionListPanel owner) {

		super(owner.controller.getApplication().getActionFactory().createAction("Rename",
				"rename.gif", "Rename this action list"));

		this.owner = owner;
		this.getAction().setEnabled(false);

	}

	@Override
	public void performAction(Action action) {

		RestructuringPlan actionList = (RestructuringPlan) owner.actionListCombo.getSelectedItem();

		String newName = JOptionPane.showInputDialog(
				owner.controller.getApplication().getFrame(), "New name",
				actionList.getName());

		// Null means the dialog was cancelled. An empty string is not null, so an empty name is
		// still applied.
		if (newName != null) {

			actionList.setName(newName);
			owner.actionListCombo.repaint();

			owner.controller.getModelOutline().refresh(false);

		}
	}

}
