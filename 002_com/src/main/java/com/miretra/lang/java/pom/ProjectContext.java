package com.miretra.lang.java.pom;

import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.source.SourceSet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.maven.model.Model;

/**
 * Scans a Maven project from its root pom. It collects each module's jar or class folders into one
 * classpath and its source directories into a source set, then links the modules' dependencies.
 * scanProject must run before the getters, which return null or empty until then, and each call
 * replaces the previous scan.
 */
public class ProjectContext {
	private ClassCollection classpath = null;
	private Model pom = null;
	private MavenProject rootModule = null;
	private SourceSet sourceFiles = null;
	/**
	 * Both maps are cleared at the start of each scan and filled while the root MavenProject,
	 * which receives this context, is being built.
	 */
	final Map<String, MavenProject> modules = new HashMap<String, MavenProject>();
	final Map<String, PackagingHandler> dependencies = new HashMap<String, PackagingHandler>();

	
	public ClassCollection getClasspath() {
		return classpath;
	}
	
	public void scanProject(File pomFile) {
		modules.clear();
		dependencies.clear();
		pom = PomReader.readPom(pomFile);
		sourceFiles = new SourceSet();
		HeadwayLogger.info(	"Pom parsing started" + " - " +pom.getArtifactId()+" - "+ "[Physical location] "+pomFile.getAbsolutePath());
		rootModule = new MavenProject(this, pom, pomFile.getParentFile(), null);

	    List<String> classFileList = new ArrayList<String>();
	    Iterator<Entry<String, MavenProject>> it = modules.entrySet().iterator();
	    while(it.hasNext()){
	      Entry<String, MavenProject> pairs = it.next();
	      // A module's jar is preferred, and its source directory is added only in that case.
	      // Otherwise the classes directory stands in, and test classes are added either way.
	      if(!(pairs.getValue().getJarFile() == null)){
	    	classFileList.add(pairs.getValue().getJarFile().getAbsolutePath());
			HeadwayLogger.info(	" (File added to classpath) "+pairs.getValue().getJarFile().getAbsolutePath());	
			if(!(pairs.getValue().getSourceDirectory() == null)){
				sourceFiles.add(pairs.getValue().getSourceDirectory());
		    	HeadwayLogger.info(" source file added : " +pairs.getValue().getSourceDirectory() );	
			    	
			}
	      } else if(!(pairs.getValue().getClassesDirectory() == null)){
  			classFileList.add(pairs.getValue().getClassesDirectory());
  			HeadwayLogger.info("Added class directory to classpath :: "+pairs.getValue().getArtifactId());
	      }else {
				    	HeadwayLogger.info("(File not added to classpath because file is null) "+pairs.getValue().getArtifactId());
	      }
	      if(!(pairs.getValue().getTestClassesDirectory() == null)){
	    	  classFileList.add(pairs.getValue().getTestClassesDirectory());
	    	  HeadwayLogger.info("Added test-class directory to classpath :: "+pairs.getValue().getTestClassesDirectory());
	      } 

	    }
	    
	    if(classFileList.size() > 0) {
	    	this.classpath = ClassCollection.fromList(classFileList, null);
	    } else {
	    	// When no jar or class folder is found, the classpath is null rather than empty.
	    	this.classpath = null;
	    }
	    
	    // Runs last, so every module is registered and the classpath is built before any
	    // dependency is resolved.
	    linkModules();
	}

	private void linkModules() {
		 Iterator<Entry<String, MavenProject>> it = modules.entrySet().iterator();
		 while(it.hasNext()){
			 Entry<String, MavenProject> pairs = it.next();
			 pairs.getValue().resolveDependencies(this);
		 }
	}


	public List<Project> getModules() {
		// Returns a fresh list on each call; changing it leaves the map untouched.
		return new ArrayList<Project>(modules.values());
	}
	
	
	public List<PackagingHandler> getDependencies() {
		return new ArrayList<PackagingHandler>(dependencies.values());
	}
	
	public Project getRootModule() {
		return rootModule;
	}

	public SourceSet getSourceFiles() {
		return sourceFiles;
	}

}
