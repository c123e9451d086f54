/*
 * Opens the edit dialog for the selected entry; enabled only while exactly one row is selected, so
 * it starts disabled.
 */
package com.miretra.lang.java.classpath;

class EditAction extends ClasspathAction {
	
	EditAction (ClasspathPanel panel) {
		super(panel, "Edit...");
		this.setEnabled(false);
	}
	
	@Override
	void updateState(int[] selectedIndices, int listSize) {
		
		this.setEnabled(selectedIndices.length == 1);
		
	}
	
	@Override
	void doAction() {
		
		panel.editEntry(panel.list.getSelectedIndex());
		
	}
	
}
