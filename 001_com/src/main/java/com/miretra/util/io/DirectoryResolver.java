package com.miretra.util.io;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Resolves files under a root directory. Looks in the module directory first and falls back to the "common" directory
 */
public class DirectoryResolver {

	/**The root directory*/
	private final File root;

	/**The module name*/
	private final String module;

	/**
	 * Constructor
	 *
	 * @param _rootDir  the top level directory containing the code
	 * @param _hwModule the name of the module builign code
	 */
	public DirectoryResolver(File _rootDir, String _hwModule)
			throws FileNotFoundException {
		root = _rootDir;
		module = _hwModule;
		// The module name is not checked here; only the root must be an existing directory.
		if (root == null || !root.exists() || !root.isDirectory())
			throw new FileNotFoundException(String.valueOf(root));
	}

	/**
	 * Resolves the given path
	 */
	public File resolve(String path) {
		File rt = new File(root + File.separator + module + File.separator + path);
		if (rt.exists())
			return rt;

		// The common path is returned whether or not it exists.
		return new File(root + File.separator + "common" + File.separator + path);
	}

}
