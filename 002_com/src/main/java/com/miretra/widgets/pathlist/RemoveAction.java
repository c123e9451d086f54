package com.miretra.widgets.pathlist;

/**
 * Removes every selected entry; enabled whenever at least one row is selected.
 */
class RemoveAction extends PathAction {

	final PathListPanel owner;

	RemoveAction(PathListPanel owner) {
		super(owner, "Remove");
		this.owner = owner;
		setEnabled(false);
	}

	@Override
	void updateState(int[] selected, int count) {
		this.setEnabled(selected.length > 0);
	}

	@Override
	void perform() {
		owner.model.removeSelected();
	}

}
