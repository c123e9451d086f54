/*
 * Finds Eclipse projects below a root directory and collects their output directories into a
 * classpath and their source directories into a source set. load clears all three collections, so
 * repeated calls do not carry over entries from earlier roots. A directory whose .classpath parses
 * becomes a project. Any other directory is searched deeper, including one whose .classpath fails
 * to parse.
 */
package com.miretra.workspace.eclipse;

import com.miretra.classpath.ClassPath;
import com.miretra.maven.pom.Project;
import com.miretra.maven.pom.ProjectLoader;
import com.miretra.util.source.SourceSet;
import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EclipseWorkspace implements ProjectLoader {

	private List projectPaths = new ArrayList();
	private SourceSet sourceSet = new SourceSet();

    List projects = new ArrayList();
    
	public ClassPath getClassPath() {
		return ClassPath.create(projectPaths, null);
	}
    
	public void load(File root) throws Exception {	
		projects.clear();
		projectPaths.clear();
		sourceSet.getPaths().clear();

		scanProjects(root);
	}

	private void scanProjects(File root) throws Exception {
		File[] files = root.listFiles();

		if (files == null)
			return;

		for (File f : files) {
			if (!f.isDirectory())
				continue;
			try {
				// TODO find a cleaner way of checking if it is an eclipse project instead of using try/catch
				Project p = new EclipseProject(f);
				projects.add(p);
				projectPaths.add(p.getTargetPath());
				if(p.getSourceDirectory2()!=null)
				{
				    sourceSet.add(p.getSourceDirectory2());
				}
				// Skips the recursion below, so subdirectories inside a recognised project are
				// never searched for nested projects.
				continue;
			} catch(MissingClasspathException e) {
				// ignore
			} catch (Exception e) {
				// A failed parse is only logged, and the directory is then scanned like a
				// non-project.
				HeadwayLogger.info("Invalid Eclipse Project " + f.getAbsolutePath());
				
			} 
			// not a project, so scan deeper
			scanProjects(f);

		}
	}

	public Project getRootProject() throws Exception {
		return null;
	}


    public SourceSet getSourceSet() {
        return sourceSet;
    }

    public List getProjects() {
        return projects;
    }
}
