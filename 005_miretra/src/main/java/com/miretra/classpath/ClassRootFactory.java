package com.miretra.classpath;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

/**
 * Factory for roots backed by jar files that contain nested archives.
 *
 *
 */
public class ClassRootFactory {

	/**
	 * Creates a new NestedJarRoot for the given file.
	 * @param nestedFile
	 * @throws IOException
	 * @throws ZipException
	 */
	public static ClassRoot create(ClassPath owner, File nestedFile, String origName)
		throws ZipException, IOException {
			
		// Every root made here is a NestedJarRoot. Its constructor opens the zip, so a bad file
		// throws here.
		return new NestedJarRoot(owner, nestedFile, origName);
	}
}
