/*
 * Carries the session and a base directory: the configuration file's parent, or the current
 * directory when no file is given.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.base.S101;

import java.io.File;

public class OperationContext {

	private final S101 session;
	
	private final File baseDir;
	
	public OperationContext(S101 session, File file) {
		this.session = session;
		this.baseDir = file != null ? file.getParentFile() : new File(".");
	}

	public S101 getSession() {
		return session;
	}
	
	public File getBaseDir() {
		return baseDir;
	}
	
}
