/*
 * Adds archive files chosen in the panel's shared chooser: doAction limits it to files that pass
 * ArchiveFileFilter, then hands any selection to a FolderScanThread, whose plain branch keeps each
 * existing pick as an entry.
 */
package com.miretra.lang.java.classpath;

import com.miretra.widgets.DialogHelper;

import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class AddArchivesAction extends ClasspathAction {
	
	AddArchivesAction (ClasspathPanel panel) {
		super(panel, "Add Archives...");
		this.putValue(AbstractAction.SHORT_DESCRIPTION,
			"load bytecode from any ear, jar, war, zip file.");
	}
	
	/**
	 * Nothing depends on the list selection, so this action stays enabled.
	 */
	@Override
	void updateState(int[] selectedIndices, int listSize) {
		
		
	}
	
	@Override
	void doAction() {
		
		panel.selector.reset();
		
		panel.selector.setSelectionMode(JFileChooser.FILES_ONLY);
		panel.selector.setAcceptAllFilterUsed(false);
		panel.selector.setFileFilter(new ArchiveFileFilter());
		
		File[] selectedFiles = panel.selector.chooseFiles(DialogHelper.getFrame(panel.list), "Classpath");
		
		if (selectedFiles != null) {
			
			new FolderScanThread(panel, selectedFiles).start();
			
		}
		
	}
	
}
