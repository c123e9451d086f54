/*
 * Runnable that MavenProjectPanel.refreshViews queues on the Swing event thread. It copies the
 * panel's pom list, modules, dependency counts and classpath into the four tabs.
 */
package com.miretra.assemblies.seaview.java;

class ViewRefreshTask implements Runnable {

	final MavenProjectPanel owner;

	ViewRefreshTask(MavenProjectPanel owner) {
		this.owner = owner;
	}

	public void run() {
		owner.rootPomsPanel.setFiles(owner.rootPomFiles);
		owner.detailsPanel.setProjects(owner.projects);
		owner.statisticsPanel.setArtifacts(owner.packageOccurrences);
		// projectModel may still be null here, before any scan has succeeded or after a failed
		// add.
		owner.classpathPanel.setClasspath(owner.projectModel);
	}
}
