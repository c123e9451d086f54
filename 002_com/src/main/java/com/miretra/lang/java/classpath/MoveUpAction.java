/*
 * Moves the one selected entry up; enabled only for a single selected row below the first, so the
 * target index is never -1.
 */
package com.miretra.lang.java.classpath;

class MoveUpAction extends ClasspathAction {
	
	MoveUpAction(ClasspathPanel panel) {
		super(panel, "Move up");
		this.setEnabled(false);
	}
	
	@Override
	void updateState(int[] selectedIndices, int listSize) {
		
		this.setEnabled(selectedIndices.length == 1 && selectedIndices[0] > 0);
		
	}
	
	@Override
	void doAction() {
		
		panel.model.move(true);
		
	}
	
}
