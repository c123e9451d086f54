package com.miretra.widgets.pathlist;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter showing directories only; ScanTask reads which filter was selected.
 */
class PathFilter extends FileFilter {

	final PathListPanel owner;

	PathFilter(PathListPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(File f) {
		// Only directories can be picked; which files count as relevant is decided after the
		// choice.
		return f.isDirectory();
	}

	@Override
	public String getDescription() {
		return "Directories containing relevant files";
	}

}
