package com.miretra.widgets.pathlist;

/**
 * Action enabled only when exactly one row is selected; it passes that row's index to the panel's
 * editItem.
 */
class EditAction extends PathAction {

	final PathListPanel owner;

	EditAction(PathListPanel owner) {
		super(owner, "Edit...");
		this.owner = owner;
		setEnabled(false);
	}

	@Override
	void updateState(int[] selected, int count) {
		this.setEnabled(selected.length == 1);
	}

	@Override
	void perform() {
		int index = owner.list.getSelectedIndex();
		owner.editItem(index);
	}

}
