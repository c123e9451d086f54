package com.miretra.lang.java.classpath;

import com.miretra.widgets.application.Marker;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter of Add from Workspace: folders only. FolderScanThread searches a folder chosen
 * under it for the class folders of its projects.
 */
class WorkspaceMode extends FileFilter implements Marker {
	
	@Override
	public boolean accept(File file) {
		// Only folders are offered; the scan decides afterwards which sub-directories hold class
		// files.
		return file.isDirectory();
	}
	
	@Override
	public String getDescription() {
		return "Workspace folders (.class files in bin, build, classes sub-directories)";
	}
	
}
