/*
 * Empties the combo and disables the panel's controls. The listener is detached first so removing
 * items queues no selection, and RefreshActionListsTask later attaches it again.
 */
package com.miretra.seaview.browser.windowlets.codemap;

class ClearActionListsTask implements Runnable {

	final ActionListPanel owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	ClearActionListsTask(ActionListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.actionListCombo.removeActionListener(owner);
		owner.actionListCombo.removeAllItems();
		owner.setControlsEnabled(false);
	}

}
