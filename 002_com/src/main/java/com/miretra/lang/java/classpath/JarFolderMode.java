package com.miretra.lang.java.classpath;

import com.miretra.widgets.application.Marker;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter of Add Jar Folder: folders only. FolderScanThread searches a folder chosen under
 * it for archives.
 */
class JarFolderMode extends FileFilter implements Marker {
	
	@Override
	public boolean accept(File file) {
		// Archives stay hidden here; they are searched for only after a folder is chosen.
		return file.isDirectory();
	}
	
	@Override
	public String getDescription() {
		return "Folders searched recursively for archives (*.jar, *.war, *.ear, *.zip)";
	}
	
}
