/*
 * Collects the build setup of the open Java projects in the workspace and sends a build request
 * whose level comes from the Eclipse build kind. It extends Job but also implements Runnable; the
 * no-argument run calls the monitor version with null, which is how a plain Thread drives it, so
 * every monitor call is guarded. For kinds other than clean it adds one module per open Java
 * project to an MSModel and lets PluginStatics.getBuildPath fill a class-path map and a
 * modules-in-scope list shared by all projects. It then hands these, with the settings file, to a
 * JClientHelper and PluginStatics.sendBuild.
 */
package com.miretra.assemblies.plugin.eclipse;

import com.miretra.assemblies.seaview.java.JClientHelper;
import com.miretra.foundation.modules.MSModel;
import com.miretra.foundation.modules.MSModule;
import com.miretra.seaview.ClientHelper;
import com.miretra.util.Constants;
import com.miretra.util.NamedStringList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

@SuppressWarnings("restriction")
public class BuildJob extends Job implements Runnable {

	/**
	 * One of the IncrementalProjectBuilder build-kind constants, mapped to a parsing level in run.
	 */
	private int kind;
	/**
	 * Passed unchanged to sendBuild.
	 */
	private boolean clearNew;

	public BuildJob(int kind, boolean clearNew) {
		super("Structure101 Workspace");

		this.kind = kind;
		this.clearNew = clearNew;
	}

	public void run() {
		this.run(null);
	}

	protected IStatus run(IProgressMonitor monitor) {

		String BENCHMARK_KEY = "BuildJob.run()";
		Constants.pushBenchmark(BENCHMARK_KEY);

		if (monitor != null)
			monitor.beginTask("Structure101 refreshing...", 100);

		try {

			String parsing = "full"; // [full, incremental, clean]
			// Example: AUTO_BUILD and INCREMENTAL_BUILD both give "incremental", CLEAN_BUILD gives
			// "clean", and FULL_BUILD or any other value gives "full".
			if (kind == IncrementalProjectBuilder.INCREMENTAL_BUILD || kind == IncrementalProjectBuilder.AUTO_BUILD) {
				parsing = "incremental";
			} else if (kind == IncrementalProjectBuilder.CLEAN_BUILD) {
				parsing = "clean";
			} else {
				parsing = "full";
			}

			Logger.info("Build Job parsing level is: " + parsing);

			List<File> pomFiles = new ArrayList<File>();
			// classPath and modulesInScope build up across all projects; only the map's values
			// reach the client, and nothing here adds to pomFiles.
			Map<String, NamedStringList> classPath = new HashMap<String, NamedStringList>();
			List<String> modulesInScope = new ArrayList<String>();
			MSModel modulesModel = new MSModel();

			if (parsing != "clean") {

				// Read once before the loop and handed to every getBuildPath call.
				IProject[] projectsInScope = PluginStatics.getProjectsInScope();

				// all projects in the workspace; only open Java projects are used below.
				IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();

				for (IProject project : projects) {
					try {
						// Any exception from one project is printed and the loop moves on, so a
						// single broken project does not stop the build.
						IJavaProject javaProject = JavaCore.create(project);
						if (javaProject.isOpen()) { // check that the project is readable, don't waste time on broken ones

								// construct temp module for the project.
								MSModule msModule = new MSModule(javaProject.getProject().getName(), "ide-project", '.');
								modulesModel.add(msModule);

								// A new empty map is passed for each project, so its contents
								// never carry over from one project to the next.
								PluginStatics.getBuildPath(javaProject, classPath, new HashMap<>(), projectsInScope,
										modulesInScope, msModule, true);

						}
					} catch (Exception pe) {
						// unreadable project, so skip and keep going.
						pe.printStackTrace();
							}
					}

				// Progress is reported as 20 of 100 once every project has been read; the finally
				// block adds 100 more whatever happens.
				if (monitor != null)
					monitor.worked(20);

				File projectFile = PreferenceInitializer.validSettingsLocation();

				// The settings file location comes from the preferences.
				JClientHelper client = new JClientHelper(projectFile, pomFiles, modulesModel,
						new ArrayList<NamedStringList>(classPath.values()),
						modulesInScope,
						null,
						null,
						null,
						true
						);
				((ClientHelper) client).getProjectFilePath();
				Logger.info("BuildJob: updated class paths and project file.");
				PluginStatics.sendBuild(client, parsing, clearNew);

			}

			// A clean build skips all the work above and also returns OK.
			return Status.OK_STATUS;
		} catch (Exception ex) {
			// Any exception, including one from sendBuild, becomes CANCEL_STATUS without being
			// logged.
			return Status.CANCEL_STATUS;
		} finally {
			if (monitor != null)
				monitor.worked(100);
			// Runs on every exit, matching the push at the start of the method.
			Constants.popBenchmark(BENCHMARK_KEY);
		}
	}
}
