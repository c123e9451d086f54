/*
 * Describes a Maven module: its coordinates, its child modules, the modules it depends on, and
 * where its sources, classes and jar live.
 */
package com.miretra.lang.java.pom;

import com.miretra.maven.pom.PackagingType;

import java.io.File;
import java.util.List;

public interface Project{
	  /**
	   * These are relative paths built with the platform separator, for example src/main/java on
	   * Unix; the other two sit under target.
	   */
	  public static final String SRC_MAIN_JAVA = "src"+File.separator+"main"+File.separator+"java"; 
	  public static final String CLASSES_PATH = "target"+File.separator+"classes"; 
	  public static final String TEST_CLASSES_PATH = "target"+File.separator+"test-classes";
    public String getArtifactId();
	public String getGroupId();
	public List<? extends Project> getModules();
	public List<ProjectDependency> getModuleProviders();
	public String getDirectory();
	public String getLocation();
	public File getJarFile();
	public String getPackaging();
	public String getClassesDirectory();
	public String getTestClassesDirectory();
	public PackagingType getPackagingType();
	
}
