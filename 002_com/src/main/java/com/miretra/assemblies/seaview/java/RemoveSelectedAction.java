/*
 * Removes the poms selected in the Root Poms list from the panel's file list, then refreshes the
 * views and rechecks validity.
 */
package com.miretra.assemblies.seaview.java;

import java.awt.event.ActionEvent;

class RemoveSelectedAction extends RootPomAction {

	final MavenProjectPanel owner;

	public RemoveSelectedAction(MavenProjectPanel panel) {
		super(panel,"Remove selected");
		this.owner = panel;
	}

	public void actionPerformed(ActionEvent e) {
		// Only the pom list changes here; classpath, modules and dependency counts already scanned
		// stay as they are.
		owner.rootPomsPanel.removeSelected(owner.rootPomFiles);
		owner.refreshViews();
		owner.checkValidity();
	}
}
