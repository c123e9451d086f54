package com.miretra.widgets.ui;

import java.io.File;

/**
 * Directories that file choosers start from.
 */
public class Directories {

	/**
	 * The directory the program was started in.
	 */
	public static File getDefault() {
		// The working directory the JVM was started in.
		return new File(System.getProperty("user.dir"));
	}
}
