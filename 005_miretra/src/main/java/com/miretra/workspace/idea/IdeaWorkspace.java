/*
 * Builds a classpath from the out/production folder of each direct child of a root directory,
 * without searching any deeper. It offers no projects, root project or source set.
 */
package com.miretra.workspace.idea;

import com.miretra.classpath.ClassPath;
import com.miretra.maven.pom.Project;
import com.miretra.maven.pom.ProjectLoader;
import com.miretra.util.source.SourceSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IdeaWorkspace implements ProjectLoader {



    public static final String OUTPUT_FOLDER= "out";
    public static final String PRODUCTION_FOLDER = "production";

    private List outputs = new ArrayList();

    public ClassPath getClassPath() {
        return ClassPath.create(outputs, null);
    }

    /**
     * outputs is never cleared, so each call adds to the entries left by earlier calls.
     */
    public void load(File root) throws Exception {

        File[] files = root.listFiles();

        for(File f: files) {
            // A child named app gives app/out/production, joined with the platform separator. A
            // child that is a plain file fails the exists check.
            File classesPath = new File(f, OUTPUT_FOLDER + File.separator + PRODUCTION_FOLDER);
            if(classesPath.exists())
                outputs.add(classesPath.getAbsolutePath());
        }
    }

    public Project getRootProject() throws Exception {
        return null;
    }

    public SourceSet getSourceSet() {
        return null;
    }

    public List getProjects() {
        return null;
    }
}
