/*
 * Resolves the conventional target and target/classes directories beside a pom, giving null when a
 * directory is absent, and fills in a missing build directory on a model that has a build section.
 */
package com.miretra.maven.pom;

import java.io.File;

import org.apache.maven.model.Build;
import org.apache.maven.model.Model;

public class BuildDirs {
  public static final String TARGET_DIR = "target";
  public static final String CLASSES_DIR = "classes";
  
  public static File findTargetDir(File pomFile) {
    File dir = null;
    dir = new File(pomFile.getParentFile(),TARGET_DIR);
    if ( ! dir.exists() ) {
      dir = null;
    }
    return dir;
  }

  public static File findClassesDir(File targetDir) {
    File dir = null;
    dir = new File(targetDir,CLASSES_DIR);
    if ( ! dir.exists() ) {
      dir = null;
    }
    return dir;
  }

public static void ensureBuildDirectory(Model model) {
	Build b = model.getBuild();
	// Only an existing Build is updated; a model with no build section keeps none, and PomProject
	// then derives its paths from the module directory.
	if (b != null && b.getDirectory() == null) {
		b.setDirectory(model.getPomFile().getParent()+File.separator+"target");
	}
	
}
}
