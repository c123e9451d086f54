/*
 * Base for the pom list buttons, which report themselves enabled only while the Root Poms tab is
 * selected.
 */
package com.miretra.assemblies.seaview.java;

import javax.swing.AbstractAction;

abstract class RootPomAction extends AbstractAction {

	final MavenProjectPanel panel;

	public RootPomAction(MavenProjectPanel panel,String message) {
		super(message);
		this.panel = panel;
	}

	public boolean isEnabled() {
		return panel.tabs.getSelectedComponent().equals(panel.rootPomsPanel);
	}
}
