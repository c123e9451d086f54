package com.miretra.widgets.pathlist;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter showing directories only; ScanTask reads which filter was selected.
 */
class JarSearchFilter extends FileFilter {

	final PathListPanel owner;

	JarSearchFilter(PathListPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(File f) {
		// Jars are not listed; a chosen directory is searched for them afterwards.
		return f.isDirectory();
	}

	@Override
	public String getDescription() {
		return "Directory for jar search";
	}

}
