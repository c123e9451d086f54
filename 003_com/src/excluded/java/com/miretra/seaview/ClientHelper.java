package com.miretra.seaview;

import java.io.File;

/**
 * 
 * Data object providing information needed to find and load a Structure or Snapshot.
 * This may either describe a repository or project on a Seaview server, or a local file. 
 *
 */
public abstract class ClientHelper {

	protected String repository = null;
	protected String project = null;
	
	protected String specFile;
	protected String actionsFile;
	
	protected String tempDir = null;
	
	/**
	 * Files are stored as absolute path strings, and a null file stays null. The temp directory is
	 * always set from java.io.tmpdir.
	 */
	public ClientHelper(String repository, String project, File specFile, File actionsFile) {
		super();
		
		tempDir = defaultTempDir();

		this.specFile = specFile!=null?specFile.getAbsolutePath():null;
		this.actionsFile = actionsFile!=null?actionsFile.getAbsolutePath():null;
		this.repository = repository;
		this.project = project;
	}
	
	/**
	 * This can be null if the system property is missing.
	 */
	private String defaultTempDir() {
		return System.getProperty("java.io.tmpdir");
	}
	
	public String getSpecFile() {
		return specFile;
	}
	public void setSpecFile(String specFile) {
		this.specFile = specFile;
	}
	
	public String getActionsFile() {
		return actionsFile;
	}
	public void setActionsFile(String actionsFile) {
		this.actionsFile = actionsFile;
	}	
	
	/**
	 * @return the repository
	 */
	public String getRepository() {
		return repository;
	}

	/**
	 * @param repository the repository to set
	 */
	public void setRepository(String repository) {
		this.repository = repository;
	}

	/**
	 * @return the project
	 */
	public String getProject() {
		return project;
	}

	/**
	 * @param project the project to set
	 */
	public void setProject(String project) {
		this.project = project;
	}
}
