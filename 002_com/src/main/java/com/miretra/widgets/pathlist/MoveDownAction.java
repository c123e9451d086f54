package com.miretra.widgets.pathlist;

/**
 * Moves the single selected entry one row down; enabled only when exactly one row is selected and
 * it is not the last.
 */
class MoveDownAction extends PathAction {

	final PathListPanel owner;

	MoveDownAction(PathListPanel owner) {
		super(owner, "Move down");
		this.owner = owner;
		setEnabled(false);
	}

	@Override
	void updateState(int[] selected, int count) {
		this.setEnabled(selected.length == 1 && selected[0] < count - 1);
	}

	@Override
	void perform() {
		owner.model.moveSelected(false);
	}

}
