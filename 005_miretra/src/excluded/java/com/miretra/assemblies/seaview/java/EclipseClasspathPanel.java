package com.miretra.assemblies.seaview.java;

import com.miretra.depgraph.ClasspathType;

/**
 * Specify the location of a .classpath file that contains a bytecode location. 
 */
public class EclipseClasspathPanel extends BytecodeSourcePanel {

	/**
	 * The kind of bytecode source whose label is the page title.
	 */
	ClasspathType sourceTitle = ClasspathType.ECLIPSE_WORKSPACE;
	
	public EclipseClasspathPanel() {
		this(false);
	}

	public EclipseClasspathPanel(boolean allowSkip) {
		super(allowSkip);
	}

	@Override
	public String getTitle() {
		return sourceTitle.getLabel();
	}

	@Override
	public String getDescription() {
		return "Find bytecode using an Eclipse .classpath file";
	}

}
