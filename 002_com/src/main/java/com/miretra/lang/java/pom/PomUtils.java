/*
 * Locates the conventional Maven target, classes and test-classes folders on disk, returning null
 * when a folder is absent.
 */
package com.miretra.lang.java.pom;

import java.io.File;

import org.apache.maven.model.Build;
import org.apache.maven.model.Model;

public class PomUtils {

	public static File findTargetDirectory(File dir) {
		File target = null;

		// dir is the pom file itself, so target is looked up beside it: /p/pom.xml gives
		// /p/target.
		target = new File(dir.getParentFile(), "target");
		if (!target.exists()) {
			target = null;
		}

		return target;
	}

	public static File findClassesDirectory(File targetDir) {
		File dir = null;

		dir = new File(targetDir, "classes");
		if (!dir.exists()) {
			dir = null;
		}

		return dir;
	}

	public static File findTestClassesDirectory(File targetDir) {
		File dir = null;

		dir = new File(targetDir, "test-classes");
		if (!dir.exists()) {
			dir = null;
		}

		return dir;
	}

	public static void ensureBuildDirectory(Model pom) {
		Build build = pom.getBuild();
		if(build != null && build.getDirectory() == null) {
			// Unlike the finders, this sets the path without checking that the folder exists.
			build.setDirectory(pom.getPomFile().getParent() +  File.separator + "target");
		}
	}
}
