package com.miretra.widgets.app;

import java.io.File;

/**
 * Directories of the installed application.
 */
public class AppDirectories {

  /**
   * The directory the application was started from, which holds its installed resources (the
   * EULA, paths.ini, local copies of the configuration files).
   */
  public static File getResourcesDir() {
    // Reads user.dir, the working directory the JVM started in, not the folder that holds the jar.
    return new File(System.getProperty("user.dir"));
  }
}
