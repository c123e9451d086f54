package com.miretra.lang.cli.classpath;

import java.io.File;

/**
 * One entry of a Classpath: the path as it is written in the classpath, relative to the
 * classpath's base folder where one is set, and the file it names.
 */
public abstract class ClasspathEntry implements Location {

	protected final Classpath owner;

	/** The path as written; Classpath rewrites it when its base folder changes */
	String path;

	protected ClasspathEntry(Classpath owner, String path) {
		this.owner = owner;
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/**
	 * The file the entry names, or null when it names none
	 */
	public abstract File getFile();

	public String getName() {
		String name = new File(path).getName();
		// "lib.core.dll" gives "lib.core". A leading dot as in ".hidden" is kept, since only a dot
		// after position 0 counts.
		return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
	}

	public String toString() {
		return path;
	}
}
