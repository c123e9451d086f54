/*
 * Adds build output folders from a workspace: doAction prepares the shared chooser and starts a
 * FolderScanThread, which looks for bin, build and classes directories when the filter is the
 * panel's WorkspaceMode instance.
 */
package com.miretra.lang.java.classpath;

import com.miretra.widgets.DialogHelper;

import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class AddWorkspaceAction extends ClasspathAction {
	
	AddWorkspaceAction (ClasspathPanel panel) {
		super(panel, "Add from Workspace..");
		
		this.putValue(AbstractAction.SHORT_DESCRIPTION,
				"search workspace folder for .class files in bin, build, classes sub-directories.");

	}
	
	@Override
	void updateState(int[] selectedIndices, int listSize) {
		
		
	}
	
	@Override
	void doAction() {
		
		panel.selector.reset();
		
		panel.selector.setSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		panel.selector.setAcceptAllFilterUsed(false);
		
		// The scan thread chooses its mode by testing this filter's type, so setting it here
		// selects the workspace search.
		if (panel.showTips) {
			panel.selector.setFileFilter(ClasspathPanel.workspaceMode);
		}
		
		File[] selectedFiles = panel.selector.chooseFiles(DialogHelper.getFrame(panel.list), "Classpath");
		
		if (selectedFiles != null) {
			
			new FolderScanThread(panel, selectedFiles).start();
			
		}
		
	}
	
}
