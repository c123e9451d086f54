/*
 * Background thread started by MavenProjectPanel.init. It scans each listed root pom in turn and
 * merges that pom's classpath, dependencies and modules into the panel. It refreshes the views
 * once, after all poms are done.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.lang.java.pom.ProjectContext;
import com.miretra.logging.HeadwayLogger;

import java.io.File;

class PomLoadThread extends Thread {

	final MavenProjectPanel owner;

	PomLoadThread(MavenProjectPanel owner) {
		super();
		this.owner = owner;
	}

	public void run() {

		for (File f : owner.rootPomFiles) {

			try {

				ProjectContext repository = new ProjectContext();
				repository.scanProject(f);

				ClassCollection mc = repository.getClasspath();
				// Same merge rule as AddPomThread: the first classpath is adopted, and later ones
				// are appended entry by entry.
				if (owner.projectModel != null) {
					for (int x = 0; x < mc.size(); x++) {
						owner.projectModel.add(mc.get(x));
					}
				} else {
					owner.projectModel = mc;
				}

				owner.packageOccurrences.addAll(repository.getDependencies());
				owner.projects.addAll(repository.getModules());

			} catch (Exception e) {
				HeadwayLogger.logStackTrace(e);
				HeadwayLogger.warning("Error in parsing pom file. " + f);
				// A pom that fails is logged and skipped; the poms after it are still scanned, and
				// projectModel is kept.
				continue;
			}
		}

		// Runs once after the loop, even when every pom failed; this thread does not call
		// checkValidity.
		owner.refreshViews();
	}
}
