/*
 * Defines a loader that reads a project tree from a root pom in load and afterwards exposes its
 * projects, root project, class path and source directories.
 */
package com.miretra.maven.pom;

import com.miretra.classpath.ClassPath;
import com.miretra.util.source.SourceSet;

import java.io.File;
import java.util.List;

public interface ProjectLoader {

	public List getProjects();

	public void load(File pom) throws Exception;

	public Project getRootProject() throws Exception;

	public ClassPath getClassPath();
	/**
	 * Collection of all the associate source directories
	 */
	public SourceSet getSourceSet();
}
