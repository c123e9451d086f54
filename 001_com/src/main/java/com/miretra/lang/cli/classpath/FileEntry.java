package com.miretra.lang.cli.classpath;

import java.io.File;

/**
 * A classpath entry that names an assembly file.
 */
public class FileEntry extends ClasspathEntry {

	private final File file;

	public FileEntry(Classpath owner, String path, File file) {
		super(owner, path);
		this.file = file;
	}

	/**
	 * Returns the file given to the constructor; the path is not read again.
	 */
	public File getFile() {
		return file;
	}
}
