package com.miretra.widgets;

import com.miretra.util.files.NamedFileFilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Class lets you use a {@link NamedFileFilter} instance as a standard
 * {@link FileFilter}, using a given description.
 */
public class FilterAdapter extends FileFilter {

	final NamedFileFilter filter;

	final String description;

	public FilterAdapter(NamedFileFilter filter, String description) {
		this.filter = filter;
		this.description = description;
	}

	/**
	 * The wrapped filter alone decides acceptance, including for directories the chooser shows;
	 * the description is only display text.
	 */
	public boolean accept(File f) {
		return filter.accept(f);
	}

	public String getDescription() {
		return description;
	}

	/**
	 * @return the name of the wrapped filter
	 */
	public String getFilterName() {
		return this.filter.getName();
	}

}
