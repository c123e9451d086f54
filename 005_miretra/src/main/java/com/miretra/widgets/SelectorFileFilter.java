package com.miretra.widgets;

import com.miretra.util.io.FileSelector;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for use with file choosers. Essentialy the same as {@link FileSelector}
 */

public class SelectorFileFilter extends FileFilter {

	final String description;

	final FileSelector selector;

	public SelectorFileFilter(FileSelector selector, String description) {
		this.selector = selector;
		this.description = description;
	}

	public boolean accept(File f) {
		// Directories also go through the selector, and a directory it rejects is not shown in the
		// chooser.
		return this.selector.accept(f);
	}

	public String getDescription() {
		return this.description;
	}

	/**
	 * Taken from the selector, separate from the description shown in the chooser.
	 */
	public String getFilterName() {
		return this.selector.getExtension();
	}
}
