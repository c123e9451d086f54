/*
 * Resets the Maven panel's pom list, modules, dependency counts, classpath and source settings,
 * then refreshes its views and rechecks validity.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.classpath.ClassCollection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearAllAction extends AbstractAction {

	final MavenProjectPanel panel;

	public ClearAllAction(MavenProjectPanel panel) {
		super("Clear all");
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {

		panel.rootPomFiles.clear();
		panel.projects.clear();
		panel.packageOccurrences.clear();
		// An empty collection rather than null, so the next scan appends into it and not replaces
		// it.
		panel.projectModel = ClassCollection.createEmpty();
		panel.projectSettings = null;
		panel.refreshViews();

		panel.checkValidity();
	}
}
