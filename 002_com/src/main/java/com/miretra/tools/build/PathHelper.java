/*
 * Builds a path relative to a base, prefixed with const(THIS_FILE) and with backslashes turned
 * into forward slashes; a null path yields null.
 */
package com.miretra.tools.build;

import java.io.File;

import org.codehaus.plexus.util.PathTool;

public class PathHelper {

    public static String getRelativePath(String base, String path) {
        String relativePath = null;
        if (path != null) {
            relativePath = "const(THIS_FILE)" + File.separatorChar + PathTool.getRelativeFilePath(base, path);
            relativePath = relativePath!=null ? relativePath.replace('\\', '/') : relativePath;
        }
        return relativePath;
    }

}
