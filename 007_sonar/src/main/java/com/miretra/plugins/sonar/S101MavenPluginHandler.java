/*
 * Tells Sonar which Maven plugin to run (group, artifact and a pinned version from S101PluginBase)
 * and its five report goals, then sets that plugin's parameters for one project in configure.
 * Every output path is built under one subdirectory of the project's build directory. Parameters
 * beyond the basic report settings are only set when the project has a license property.
 */
package com.miretra.plugins.sonar;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonar.api.batch.maven.MavenPlugin;
import org.sonar.api.batch.maven.MavenPluginHandler;
import org.sonar.api.resources.Project;

/**
 * Configures the Structure101 maven plugin goals and parameters for a Sonar run.
 */
public class S101MavenPluginHandler implements MavenPluginHandler {
	
	public String getGroupId() {
		return S101PluginBase.GROUP_ID;
	}

	public String getArtifactId() {
		return S101PluginBase.MAVEN_ARTIFACT_ID;
	}

	public String getVersion() {
		return S101PluginBase.MAVEN_PLUGIN_VERSION;
	}

	public boolean isFixedVersion() {
		return true;
	}

	public String[] getGoals() {
		return new String[] { "report-xs", "report-summary", "report-metrics",
				"report-architecture", "report-actions" };
	}

	public void configure(Project project, MavenPlugin plugin) {
		Logger logger = LoggerFactory.getLogger(this.getClass());

		// This is the output root: a build directory of /work/target gives /work/target, a
		// separator, then the configured output directory name. Each file parameter below appends
		// a separator and a file name to it.
		String s101outputdirectory = project.getFileSystem().getBuildDir()
				.getAbsolutePath()
				+ File.separator + S101PluginBase.S101_OUTPUT_DIRECTORY_NAME;
		// configuring parameters for generating xs and metric output
		plugin.setParameter("report-xs-output-file",s101outputdirectory + File.separator	+ S101PluginBase.S101_XS_OFFENDER_OUTPUT_FILE_NAME);
		plugin.setParameter("report-metrics-output-file", s101outputdirectory + File.separator	+ S101PluginBase.S101_METRICS_OUTPUT_FILE_NAME);
		plugin.setParameter("name", S101PluginBase.SONAR);
		plugin.setParameter("outdir", s101outputdirectory);
		plugin.setParameter("overwrite", "true");
		plugin.setParameter("xml", "true"); // XS report

		/*
		 * If no license is configured, log a message and skip the remaining
		 * license-dependent parameters.
		 */
		if (null == project.getProperty(S101PluginBase.S101_LICENSE_FILE_KEY)) {
			logger.info("License file not found."
					+ " Cannot publish architecture diagrams.");
			// Returning here keeps the XS, metrics and output parameters set above but skips every
			// license-dependent one.
			return;
		}

		// The null check above guarantees the property exists, so toString cannot fail here.
		String licdir = project.getProperty(S101PluginBase.S101_LICENSE_FILE_KEY).toString();
		plugin.setParameter(S101PluginBase.S101_LIC_DIR_MAVEN_PROPERTY, licdir);

		String s101repo = (String) project.getProperty(S101PluginBase.S101_REPOSITORY_MAVEN_PROPERTY);
		plugin.setParameter(S101PluginBase.S101_REPOSITORY_MAVEN_PROPERTY,s101repo);
		
		//project name
		String project_name = (String) project.getProperty(S101PluginBase.PROJECT_NAME);
		plugin.setParameter(S101PluginBase.PROJECT_NAME,project_name);
		
		//project location
		plugin.setParameter(S101PluginBase.LOCAL_PROJECT,  (String) project.getProperty(S101PluginBase.LOCAL_PROJECT));

		// parameter that decides should or should not fail based on
		// architecture violation.
		try {
			// An unset property makes toString throw NullPointerException, which the catch turns
			// into "no"; a value such as "yes" is passed through unchanged.
			plugin.setParameter("fail-build-on-violations",project.getProperty("sonar.s101.breakbuild").toString());
		} catch (NullPointerException nex) {
			logger.info("Break the build on violation is set to : NO");
			plugin.setParameter("fail-build-on-violations", "no");
		}
		plugin.setParameter("archoutputfile", s101outputdirectory	+ File.separator + S101PluginBase.S101_ARCH_VIOLATION_FILE_NAME);
		plugin.setParameter("action-output-file", s101outputdirectory + File.separator	+ S101PluginBase.ACTION_FILE_NAME);
	}
}
