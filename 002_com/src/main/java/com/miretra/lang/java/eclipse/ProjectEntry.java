/*
 * One folder pair from a .classpath: path is the compiled-output folder, output the source folder,
 * and enabled is checked by getClasses.
 */
package com.miretra.lang.java.eclipse;

/**
 * Eclipse project source/output pair
 */
public class ProjectEntry {
	public final String name;
	public final String path;
	public String output;

	private boolean enabled = true;

	public ProjectEntry(String name, String path, String output) {
		this.name = name;
		this.path = path;
		this.output = output;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

}
