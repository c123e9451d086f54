package com.miretra.widgets.pathlist;

/**
 * Moves the single selected entry one row up; enabled only when exactly one row is selected and
 * its index is above zero.
 */
class MoveUpAction extends PathAction {

	final PathListPanel owner;

	MoveUpAction(PathListPanel owner) {
		super(owner, "Move up");
		this.owner = owner;
		setEnabled(false);
	}


	@Override
	void updateState(int[] selected, int count) {
		this.setEnabled(selected.length == 1 && selected[0] > 0);
	}

	@Override
	void perform() {
		owner.model.moveSelected(true);
	}

}
