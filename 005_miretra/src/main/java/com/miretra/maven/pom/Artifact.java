package com.miretra.maven.pom;

/**
 * Represents either
 * - Maven module
 *   Project of the loaded tree built with its own pom.xml - see `Project`
 * - Dependencies
 *   This is equivalent to Maven/Eclipse libraries
 *
 */
public interface Artifact {

	/**
	 * MODULE artifacts answer only getModule; LIBRARY artifacts answer only the coordinate
	 * getters.
	 */
	public static enum ArtifactKind{MODULE,LIBRARY}
	
	/**
	 * Specify whether type is Module or Library
	 * See ArtifactKind enum
	 */
	public ArtifactKind getKind();
	
	/**
	 * Get the project of a module
	 * Dedicated to MODULE
	 * Returns null for a library
	 */
	public Project getModule();
	
	/**
	 * Group id of the library
	 * Dedicated to LIBRARY
	 */
	public String getGroupId();
	
	/**
	 * Dedicated to LIBRARY
	 */
	public String getArtifactId();
	
	/**
	 * Library version
	 * Dedicated to LIBRARY
	 */
	public String getVersion();
	
}
