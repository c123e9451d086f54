package com.miretra.util.io;

import java.io.File;
import java.io.FileFilter;

/**
 * Selects files by extension, and folders where asked to, for listFiles and for the file
 * filters of file choosers.
 */
public class FileSelector implements FileFilter {

	private final boolean acceptDirectories;

	private final boolean caseSensitive;

	private final String[] extensions;

	/**
	 * @param acceptDirectories whether every folder is accepted, so that a listing can go down
	 *          into it
	 * @param caseSensitive whether the extensions must match in letter case
	 * @param extensions the accepted extensions, with or without the dot ("xml", ".java.hsp")
	 */
	public FileSelector(boolean acceptDirectories, boolean caseSensitive, String... extensions) {
		this.acceptDirectories = acceptDirectories;
		this.caseSensitive = caseSensitive;
		// The array is kept as passed, not copied.
		this.extensions = extensions;
	}

	public boolean accept(File f) {
		// Folders are decided first, so a folder named "x.xml" follows acceptDirectories alone.
		if (f.isDirectory())
			return acceptDirectories;
		String name = f.getName();
		for (int i = 0; i < extensions.length; i++) {
			// For example, "xml" becomes ".xml", so "a.xml" matches but "axml" does not.
			String suffix = extensions[i].startsWith(".") ? extensions[i] : "." + extensions[i];
			// A name shorter than the suffix gives a negative offset, and regionMatches then
			// returns false.
			if (caseSensitive ? name.endsWith(suffix)
					: name.regionMatches(true, name.length() - suffix.length(), suffix, 0, suffix.length()))
				return true;
		}
		return false;
	}

	/**
	 * The first of the accepted extensions, or null when there are none
	 */
	public String getExtension() {
		// Returned as given, with or without its dot.
		return extensions.length > 0 ? extensions[0] : null;
	}
}
