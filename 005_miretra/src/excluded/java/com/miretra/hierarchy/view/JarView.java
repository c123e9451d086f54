package com.miretra.hierarchy.view;

/**
 * A physical view with "Jar" as its name.
 */
public class JarView extends JavaView {

	
	@Override
	public String getName() {
		return "Jar";
	}

	@Override
	public String getIconPath() {
		return "java/jar.gif";
	}

	@Override
	public String getDescription() {
		return "Physical view (useful where a project spans multiple jars or classpath directories)";
	}
	
	@Override
	public boolean isPhysicalView() {
		return true;
	}	
}
