/*
 * Builds the entry for an archive file: every archive becomes a ZipClassPathEntry, whatever its
 * extension.
 */
package com.miretra.lang.java.classpath;

import java.io.File;

/**
 * creates ClassPathEntries from a File
 */
public class ClassPathEntryFactory {

	public static ClassPathEntry create(ClassCollection classCollection, File file, String name) {
		return new ZipClassPathEntry(classCollection, file, name);
	}

}
