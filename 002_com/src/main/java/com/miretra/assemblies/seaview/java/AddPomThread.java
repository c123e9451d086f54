/*
 * Background thread that scans the one pom chosen through AddRootPomAction. It merges the pom's
 * classpath, dependencies, modules and source files into the shared fields of the owning
 * MavenProjectPanel, then has the panel refresh its views and recheck validity.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.lang.java.pom.ProjectContext;
import com.miretra.logging.HeadwayLogger;

import java.io.File;

class AddPomThread extends Thread { 

	final AddRootPomAction action;
	final File pom;

	AddPomThread(AddRootPomAction action) {
		super();
		this.action = action;
		// The pom is taken when the thread is built, so a later choice in the action does not
		// change this run.
		this.pom = action.selectedPom;
	}  

	public void run() {       

		try {
			
			ProjectContext repository = new ProjectContext();
			repository.scanProject(pom);

			// The pom is listed only after scanProject returns without an exception.
			action.owner.rootPomFiles.add(pom);

			ClassCollection mc = repository.getClasspath();
			// The first scanned classpath is adopted as projectModel itself, and later ones are
			// appended to it entry by entry.
			if(action.owner.projectModel != null) {
				for(int x = 0; x < mc.size(); x++) {
					action.owner.projectModel.add(mc.get(x));
				}
			}
			else {
				action.owner.projectModel = mc;
			}

			action.owner.packageOccurrences.addAll(repository.getDependencies());
			action.owner.projects.addAll(repository.getModules());

			action.owner.refreshViews();

			if(action.owner.projectSettings == null) {
				action.owner.projectSettings = repository.getSourceFiles();
			}
			else {
				action.owner.projectSettings.addAll(
						repository.getSourceFiles().getPaths()
				);
			}
		}
		catch(Exception ex) {
			// Any failure sets projectModel to null, which also drops entries from poms scanned
			// earlier, so commitTo returns false until a scan sets it again.
			HeadwayLogger.logStackTrace(ex);
			HeadwayLogger.warning("Error in parsing pom file. " + pom);
			action.owner.projectModel = null;
			action.selectedPom = null;
		}

		// Runs on both the success path and the failure path.
		action.owner.checkValidity();
	}    
}
