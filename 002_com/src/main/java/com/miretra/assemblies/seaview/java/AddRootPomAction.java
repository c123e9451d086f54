/*
 * Button action that lets the user pick a pom file. Unless the pick is cancelled or the file is
 * already listed, it starts an AddPomThread to scan the file.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.widgets.ui.FilePicker;
import com.miretra.widgets.ui.FilePickerFactory;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

class AddRootPomAction extends RootPomAction {

	protected FilePicker fileChooser;
	/**
	 * The last picked pom. AddPomThread reads it when it is built and sets it back to null when
	 * the scan fails.
	 */
	protected File selectedPom = null;	                  

	final MavenProjectPanel owner;

	public AddRootPomAction(MavenProjectPanel panel) {
		super(panel,"Add root pom");
		this.owner = panel;
		this.fileChooser = FilePickerFactory.getInstance().createPickerFor("maven");
	}	    


	public void actionPerformed(ActionEvent e) {

		fileChooser.clearFilters();
		fileChooser.addFilter(MavenProjectPanel.fileDialogHelper);
		fileChooser.setSelectionMode(JFileChooser.FILES_ONLY);

		selectedPom = fileChooser.saveFile(owner, "Select pom file");

		// A null result means the picker was cancelled; a file already listed is caught by
		// List.contains, which compares with File.equals.
		if(selectedPom == null || owner.rootPomFiles.contains(selectedPom)) {
			return;
		}
		
		new AddPomThread(this).start();

	}
}
