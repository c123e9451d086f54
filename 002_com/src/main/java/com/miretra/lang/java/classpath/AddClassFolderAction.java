/*
 * Adds folders of compiled classes: doAction sets the shared chooser to files and folders through
 * ClassFolderFilter and starts a FolderScanThread, which keeps each existing pick and may drop a
 * directory holding no .class file.
 */
package com.miretra.lang.java.classpath;

import com.miretra.widgets.DialogHelper;

import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class AddClassFolderAction extends ClasspathAction {
	
	AddClassFolderAction (ClasspathPanel panel) {
		super(panel, "Add Class Folder...");
		
		this.putValue(AbstractAction.SHORT_DESCRIPTION,
				"search folder recursively for .class files.");

	}
	
	@Override
	void updateState(int[] selectedIndices, int listSize) {
		
		
	}
	
	@Override
	void doAction() {
		
		// The chooser is shared with the other add actions, so it is reset and reconfigured before
		// each use.
		panel.selector.reset();
		
		panel.selector.setSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		panel.selector.setAcceptAllFilterUsed(false);
		panel.selector.setFileFilter(new ClassFolderFilter());
		
		File[] selectedFiles = panel.selector.chooseFiles(DialogHelper.getFrame(panel.list), "Classpath");
		
		if (selectedFiles != null) {
			
			new FolderScanThread(panel, selectedFiles).start();
			
		}
		
	}
	
}
