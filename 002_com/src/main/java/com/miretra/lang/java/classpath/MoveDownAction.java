/*
 * Moves the one selected entry down; enabled only when exactly one row is selected and it is not
 * last, e.g. index 2 of three rows stays disabled.
 */
package com.miretra.lang.java.classpath;

class MoveDownAction extends ClasspathAction {
	
	MoveDownAction(ClasspathPanel panel) {
		super(panel, "Move down");
		this.setEnabled(false);
	}
	
	@Override
	void updateState(int[] selectedIndices, int listSize) {
		
		this.setEnabled(selectedIndices.length == 1 && selectedIndices[0] < listSize - 1);
		
	}
	
	@Override
	void doAction() {
		
		panel.model.move(false);

	}
	
}
