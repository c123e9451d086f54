/*
 * Loads module output folders from a fixed IDEA projects directory and logs the classpath built
 * from them. If loading fails, the exception's stack trace is logged.
 */
package com.miretra.workspace.idea;

import com.miretra.maven.pom.ProjectLoader;
import com.miretra.logging.HeadwayLogger;

import java.io.File;

public class IdeaWorkspaceDemo {


    public static void main(String[] args) {
        ProjectLoader loader = new IdeaWorkspace();
        try {
            loader.load(new File("C:\\Documents and Settings\\devuser\\IdeaProjects"));
            HeadwayLogger.info(String.valueOf(loader.getClassPath()));
        } catch (Exception e) {
            HeadwayLogger.logStackTrace(e);
        }
    }
}
