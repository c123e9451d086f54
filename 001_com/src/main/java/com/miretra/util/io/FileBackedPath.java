package com.miretra.util.io;

import java.io.File;

/**
 * A file-based implementation of the file-path interface
 */
class FileBackedPath extends FilePath {

	/**File -- may not exist on disk*/
	private final File file;

	/**
	 * Constructor for file-based path objects
	 */
	FileBackedPath(File file) {
		this.file = file;
	}

	/**
	 * Path of the file entry -- could be on disk
	 */
	public String getPath() {
		// Absolute, so a relative file equals its absolute form under FilePath.equals.
		return file.getAbsolutePath();
	}

	/**
	 * Name of the file name. just the file name without the parent path
	 */
	public String getName() {
		return file.getName();
	}
}
