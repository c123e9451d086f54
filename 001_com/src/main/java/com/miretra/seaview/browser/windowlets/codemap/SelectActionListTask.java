/*
 * Makes the chosen plan the enabled one by having the set list reset the others. It then sets the
 * share button from whether the enabled plan is active and refreshes the outline. ActionListPanel
 * queues this task when the combo's choice differs from the enabled plan.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructuring.tangle.RestructuringPlan;

class SelectActionListTask implements Runnable {

	/**
	 * This is the plan taken from the combo when the selection event fired; it is not read again
	 * when the task runs later.
	 */
	final RestructuringPlan actionList;

	final ActionListPanel owner;

	SelectActionListTask(ActionListPanel owner, RestructuringPlan actionList) {
		super();
		this.owner = owner;
		this.actionList = actionList;
	}

	@Override
	public void run() {
		// enable/disable active selection in SL

		boolean markDirty = owner.controller.getModelOutline().getSetList().resetOthers(actionList) || true;

		// set "Active" checkbox for "Shared"
		if (owner.controller.getModelOutline().getSetList().hasEnabled()
				&& owner.controller.getModelOutline().getSetList().getEnabledSet().isActive())
			owner.shareButton.setSelected(true);
		else
			owner.shareButton.setSelected(false);

		if (!markDirty)
			markDirty = !actionList.isEmpty()
					|| owner.controller.getCurrentModel().hasHiddenItems();

		owner.controller.getModelOutline().refresh(markDirty);

		if (!markDirty)
			owner.controller.getActiveRegionalController().broadcast(new CodemapDataNode(this));
	}

}
