package com.miretra.assemblies.build.temp;

/**
 * An abstract base class for classes that define a temporary file path
 * under the system temporary directory.
 */
public abstract class TempPathBase {

	/**
	 * The system temporary directory.
	 */
	protected String tempDir = null;

	/**
	 * The base name for the filename.
	 */
	protected String baseName = null;
	
	/**
	 * 
	 * @param baseName The base name for the filename.
	 */
	public TempPathBase(String baseName) {
		this.baseName = baseName;

		// Captured once at construction, so later changes to java.io.tmpdir do not affect an
		// existing instance.
		this.tempDir = systemTempDir();
	}

	/**
	 * Implement this method to generate the sub-path under the temp base path.
	 */
	abstract protected String getSubPath();
	
	private String systemTempDir() {
		return System.getProperty("java.io.tmpdir");
	}
}
