package com.miretra.util.path;

import java.io.File;

/**
 * A path entry that names a file or folder, such as a jar.
 */
public class FileEntry extends PathEntry {

	public FileEntry(String path) {
		super(path);
	}

	public String getType() {
		return "file";
	}

	public File getFile() {
		// A new File each call, resolved against the working directory when the path is relative.
		return new File(getPath());
	}
}
