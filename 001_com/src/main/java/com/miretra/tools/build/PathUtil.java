/*
 * Makes a path relative to the given folder and prefixes it with const(THIS_FILE). Backslashes
 * become slashes, and null stays null.
 */
package com.miretra.tools.build;

import java.io.File;

import org.codehaus.plexus.util.PathTool;

public class PathUtil {
	public static String toProjectRelative(String project_file_path, String path) {
		if (path != null) {
			String relPath = "const(THIS_FILE)" + File.separatorChar + PathTool.getRelativeFilePath(project_file_path, path);
			return relPath != null ? relPath.replace('\\', '/') : relPath;
		}
		return null;
	}

}
