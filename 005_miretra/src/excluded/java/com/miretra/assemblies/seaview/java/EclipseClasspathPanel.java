package com.miretra.assemblies.seaview.java;

import com.miretra.core.java.settings.BytecodeSource;

/**
 * Specify the location of a .classpath file that contains a bytecode location. 
 */
public class EclipseClasspathPanel extends BytecodeSourcePanel {

	/**
	 * Never set in the shown code, so getTitle fails unless a caller assigns it first.
	 */
	BytecodeSource sourceTitle;
	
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
