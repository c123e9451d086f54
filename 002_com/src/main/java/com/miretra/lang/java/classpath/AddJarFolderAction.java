/*
 * Adds every .jar found under the chosen folders: doAction prepares the shared chooser and starts
 * a FolderScanThread, which searches recursively when the chooser's filter is the panel's
 * JarFolderMode instance.
 */
package com.miretra.lang.java.classpath;

import com.miretra.widgets.DialogHelper;

import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class AddJarFolderAction extends ClasspathAction {
	
	AddJarFolderAction (ClasspathPanel panel) {
		super(panel, "Add Jar Folder...");
		
		this.putValue(AbstractAction.SHORT_DESCRIPTION,
				"search folder recursively for .jar files.");

	}
	
	@Override
	void updateState(int[] selectedIndices, int listSize) {
		
		
	}
	
	@Override
	void doAction() {
		
		panel.selector.reset();
		
		panel.selector.setSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		panel.selector.setAcceptAllFilterUsed(false);
		
		// The scan thread picks its mode by testing this filter's type, so this line is what turns
		// the pick into a jar search.
		if (panel.showTips) {
			panel.selector.setFileFilter(ClasspathPanel.jarFolderMode);
		}
		
		File[] selectedFiles = panel.selector.chooseFiles(DialogHelper.getFrame(panel.list), "Classpath");
		
		if (selectedFiles != null) {
			
			new FolderScanThread(panel, selectedFiles).start();
			
		}
		
	}
	
}
