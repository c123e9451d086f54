package com.miretra.lang.java.classpath;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter of Add Class Folder: folders, and the .class files that show what they hold.
 */
class ClassFolderFilter extends FileFilter {
	
	@Override
	public boolean accept(File file) {
		// Class files are listed only to show what a folder holds; the case of the extension is
		// ignored.
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".class");
	}
	
	@Override
	public String getDescription() {
		return "Folders containing .class files";
	}
	
}
