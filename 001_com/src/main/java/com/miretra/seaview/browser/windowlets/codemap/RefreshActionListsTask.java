/*
 * Rebuilds the panel's combo from the model outline's set list on the event thread and selects the
 * enabled plan. It sets the share button from whether that plan is active, and finally turns the
 * controls back on.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructuring.tangle.RestructureSetList;
import com.miretra.foundation.restructuring.tangle.RestructuringPlan;

class RefreshActionListsTask implements Runnable {

	final ActionListPanel owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	RefreshActionListsTask(ActionListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		try {

			// The listener is detached while items are removed and added, so these changes queue
			// no SelectActionListTask. Removing it first also keeps it from being attached twice.
			owner.actionListCombo.removeActionListener(owner);

			// Repopulate the JComboBox
			owner.actionListCombo.removeAllItems();

			RestructureSetList sets = owner.controller.getModelOutline().getSetList();

			//ensure that the action set has a reference to the depot

			owner.controller.getModelOutline().setView(
					owner.controller.getModelOutline().getView());

			if (sets.size() == 0) {
				// An empty set list gets one plan named Default, and in that case the combo stays
				// empty for this run.
				owner.controller.getModelOutline().getSetList().addNamedSet("Default");
			} else {

				for (int i = 0; i < sets.size(); i++) {
					RestructuringPlan entry = sets.getSet(i);
					owner.actionListCombo.addItem(entry);
				}

				owner.actionListCombo.setSelectedItem(owner.controller
						.getModelOutline().getSetList().getEnabledSet());

				// Update the share button

				if (owner.controller.getModelOutline().getSetList().hasEnabled()
						&& owner.controller.getModelOutline().getSetList()
								.getEnabledSet().isActive()) {
					//selected
					owner.shareButton.setSelected(true);
				} else {
					//deselected
					owner.shareButton.setSelected(false);
				}

			}

		} finally {

			// These steps sit in finally, so the listener and the enabled controls come back even
			// if the rebuild throws.
			owner.actionListCombo.addActionListener(owner);

			owner.setControlsEnabled(true);
		}
	}

}
