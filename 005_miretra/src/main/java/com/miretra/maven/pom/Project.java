package com.miretra.maven.pom;

import java.io.File;
import java.util.List;

/**
 * Model of a Maven project read from a pom.xml file.
 *
 * The built artifact is looked for as artifactId-version.extension (or finalName.extension)
 * in the build directory, target by default.
 */
public interface Project {

	/**
	 * Relative to the pom directory; the separator follows the running platform.
	 */
	public static final String SOURCE_DIR  = "src"+File.separator+"main"+File.separator+"java";
	/**
	 * Relative to the pom directory; used only when the pom has no build section.
	 */
	public static final String DEFAULT_CLASSES_PATH = "target"+File.separator+"classes";
	
	/**
	 * @return the projects declared by the <module> entries of this pom.xml
	 */
	public List getChildren();
	/**
	 * @return the absolute paths of the module directories. This list is parallel to the list returned by getChildren()
	 */
	public List getCanonicalFilePaths();
	/**
	 * @return the folder in which the pom.xml of this Maven project is located.
	 */
	public String getBasePath();
	
	/**
	 * @return the path of the source directory, or null when it does not exist
	 */
	public String getSourceDirectory2();


	/**
	 * The parent folder in which pom.xml file exists
	 */
	public File getPomDirectory();
	/**
	 * @return the absolute path of the built artifact, or null when none was found
	 */
	public String getTargetPath();
	/**
	 * @return the built artifact file, or null when none was found
	 * @throws Exception
	 */
	public File getTargetFile() throws Exception;
	/**
	 * Sets the built artifact file.
	 */
	public void setTargetFile(File file);
	/**
	 * @return the sub-modules, or null
	 */
	public List getModules();
	/**
	 * @return the library dependencies, or null
	 */
	public List getLibraries();
	/**
	 * Key of the project made of the artifact id and the version with dots replaced by dashes.
	 */
	public String getKey();
	/**
	 * @return  		artifactId string
	 */
	public String getArtifactId();
	/**
	 * Maven project's version
	 */
	public String getVersion2();
	  /**
	   * Replaces the project directory taken from the model.
	   */
	  public void setProjectDirectory(File file);
	  /**
	   * @return the projects of the loaded tree that this project declares as direct dependencies
	   */
	  public List getModuleDependencies();
	  /**
	   * @return the packaging type of the pom project
	   */
	  public PackagingType getPackagingType();
	  
	  /**
	   * @return the path of the compiled classes directory, or null when it does not exist
	   */
	  public String getClassDirectory();
}
