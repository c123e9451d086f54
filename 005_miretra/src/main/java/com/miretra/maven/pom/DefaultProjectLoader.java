/*
 * Loads a Maven project tree from a root pom and gathers a class path and a set of source
 * directories from it. load clears both shared maps, then the root PomProject constructor
 * recursively fills projectsByArtifactId and packagingEntries with itself and every module.
 * Afterwards each registered project adds its built artifact, or else its classes directory, to
 * the class path, and projects with an artifact also add their source directory. Dependency links
 * are resolved last, once every project is in the map, and the getters report the state of the
 * most recent load.
 */
package com.miretra.maven.pom;

import com.miretra.classpath.ClassPath;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.source.SourceSet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.maven.model.Model;

public class DefaultProjectLoader implements ProjectLoader {


	private ClassPath classPath = null;
	private Model rootModel = null;
	private PomProject rootProject = null;
	private SourceSet sourceSet = null;
	
	
	public ClassPath getClassPath() {
		return this.classPath;
	}
	
	/**
	 * Map <artifactId, Project>
	 */
	 final Map projectsByArtifactId = new HashMap();
	 /**
	  * Maps each packaging string, null included, to a PackagingEntry counting the modules that
	  * use it; PomProject fills it during construction.
	  */
	 final Map packagingEntries = new HashMap();

	@Override
	public void load(File pom) throws Exception {
		
		// Clearing first keeps a repeated load from mixing in projects of an earlier tree.
		this.projectsByArtifactId.clear();
		this.packagingEntries.clear();
		this.rootModel = PomReader.readPom(pom);
		sourceSet = new SourceSet();
		HeadwayLogger.info("pom parsing started - "+this.rootModel.getArtifactId()+" - [Physical location] "+pom.getAbsolutePath());
		
		this.rootProject = new PomProject(this, this.rootModel, pom.getParentFile());
		
		List list = new ArrayList();
		Iterator itr = this.projectsByArtifactId.entrySet().iterator();
		
		// HashMap iteration order is unspecified, so class path entries are not guaranteed to
		// follow the module order of the poms.
		while (itr.hasNext()) {
			Map.Entry mentry = (Map.Entry) itr.next();
			if (((PomProject)mentry.getValue()).getTargetFile() != null) {
				list.add(((PomProject)mentry.getValue()).getTargetFile().getAbsolutePath());
				HeadwayLogger.info(" (File added to classpath) "+((PomProject)mentry.getValue()).getTargetFile().getAbsolutePath());
				if (((PomProject)mentry.getValue()).getSourceDirectory2() != null) {
					sourceSet.add(((PomProject)mentry.getValue()).getSourceDirectory2());
					HeadwayLogger.info(" source file added : "+((PomProject)mentry.getValue()).getSourceDirectory2());
				} 
			} else {
				// Without an artifact file the compiled classes directory is used instead, and no
				// source directory is added in this branch.
				if ((((PomProject)mentry.getValue())).getClassDirectory() != null) {
					list.add(((PomProject)mentry.getValue()).getClassDirectory());
					HeadwayLogger.info("Added class directory to classpath :: "+((PomProject)mentry.getValue()).getArtifactId());
				} else {
					HeadwayLogger.info("(File not added to classpath because file is null) "+((PomProject)mentry.getValue()).getArtifactId());
				}
			} 
		}
		// An empty list leaves classPath null rather than an empty class path.
		if (list.size() > 0)
			classPath = ClassPath.create(list, null);
		else
			classPath = null;
		
		// Linking must follow construction of the whole tree so that a dependency on any module,
		// even one declared later, finds its project.
		this.linkProjects();
		
				
	}

	private void linkProjects() throws Exception {
		int count = 0;
		Iterator itr = this.projectsByArtifactId.entrySet().iterator();
		
		while (itr.hasNext()) {
			Map.Entry mentry = (Map.Entry) itr.next();
			((PomProject)mentry.getValue()).linkDependencies(this);
		count +=1;
		}
	}

	@Override
	public List getProjects() {
		// Returns a fresh list, so callers can change it without touching the loader's map.
		return new ArrayList(this.projectsByArtifactId.values());
	}
	
	public List getPackagingEntries() {
		return new ArrayList(this.packagingEntries.values());
	}

	@Override
	public Project getRootProject() throws Exception {
		return this.rootProject;
	}
	
	public SourceSet getSourceSet() {
		return this.sourceSet;
	}

}
