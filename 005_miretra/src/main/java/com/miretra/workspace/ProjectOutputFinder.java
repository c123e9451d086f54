package com.miretra.workspace;

import com.miretra.classpath.ClassPath;
import com.miretra.maven.pom.Project;
import com.miretra.maven.pom.ProjectLoader;
import com.miretra.util.source.SourceSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans a directory for sub directories named "classes", "bin" or "build" and
 * collects them as root folders for compiled code. Directories with such a name
 * are not scanned any deeper.
 */
public class ProjectOutputFinder implements ProjectLoader {

    //specifies the depth of search.
    private static final int MAX_DEPTH = 3;

    //A list of all the output directories
    private List outputDirs = new ArrayList();

    /**
     * Every directory found by the last load becomes a class path root, and no source path is
     * given.
     */
    public ClassPath getClassPath() {
        return ClassPath.create(outputDirs, null);
    }

    public void load(File root) throws Exception {
        // Clearing first makes a repeated load replace the previous result instead of adding to
        // it.
        outputDirs.clear();
        scanDirectory(root, 0);

    }

    public Project getRootProject() throws Exception {
        return null;
    }

    public SourceSet getSourceSet() {
        return null;
    }


    private void scanDirectory(File root, int depth) {
        File[] files = root.listFiles();

        // listFiles returns null for a file that is not a directory or cannot be read, and that
        // branch then ends silently.
        if (files == null)
            return;

        for (int t = 0; t < files.length; t++) {
            if (files[t].isDirectory()) {
                String name = files[t].getName().toLowerCase();
                // The match ignores case because the name was lowercased, and a matching directory
                // is not searched any deeper.
                if ("bin".equals(name) || "classes".equals(name) || "build".equals(name))
                    outputDirs.add(files[t].getAbsolutePath());
                else if (depth < MAX_DEPTH) {
                    // Depth is 0 for the root, so with MAX_DEPTH 3 names are matched at levels one
                    // to four below the root.
                    scanDirectory(files[t], depth + 1);
                }
            }
        }
    }

    public List getProjects() {
        return null;
    }
}
