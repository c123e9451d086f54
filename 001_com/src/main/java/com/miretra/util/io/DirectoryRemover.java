package com.miretra.util.io;

import java.io.File;

/**
 * Removes a directory with all the files and directories below it.
 */
public class DirectoryRemover {

	/**Constructor: removes the given directory (or file) and everything below it*/
	public DirectoryRemover(File dir) {
		remove(dir);
	}

	private static boolean remove(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++)
				remove(children[i]);
		}
		return file.delete();
	}
}
