package com.miretra.widgets.application;

import java.io.File;

/**
 * Places of the running application.
 */
public final class AppBase {

  private AppBase() {
  }

  /**
   * The folder the application was started in, where file choosers open first
   */
  public static File getUserDirectory() {
    // A new File for user.dir, the working directory the JVM started in.
    return new File(System.getProperty("user.dir"));
  }
}
