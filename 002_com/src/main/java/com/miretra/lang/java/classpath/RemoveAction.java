/*
 * Removes all selected entries; enabled while any row is selected, and disabled again once removal
 * clears the selection.
 */
package com.miretra.lang.java.classpath;

class RemoveAction extends ClasspathAction {
	
	RemoveAction(ClasspathPanel panel) {
		super(panel, "Remove");
		this.setEnabled(false);
	}
	
	@Override
	void updateState(int[] selectedIndices, int listSize) {
		
		this.setEnabled(selectedIndices.length > 0);
		
	}
	
	@Override
	void doAction() {
		
		panel.model.removeSelected();
		
	}
	
}
