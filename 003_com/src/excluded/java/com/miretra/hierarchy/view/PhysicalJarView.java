/*
 * Directory view that turns on physical jars, so HierarchyView.getNode places each class under an
 * entry for its archive.
 */
package com.miretra.hierarchy.view;

public class PhysicalJarView extends DirectoryView {

	public String getName() {
		return "Jar";
	}

	public String getDescription() {
		return "java/jar.gif";
	}

	public String getHelpText() {
		return "Physical view (useful where a project spans multiple jars or classpath directories)";
	}

	protected boolean usesPhysicalJars() {
		return true;
	}
	
}
