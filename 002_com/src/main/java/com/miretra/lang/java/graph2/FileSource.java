package com.miretra.lang.java.graph2;

import com.miretra.util.files.Locator;

/**
 * Interface for elements that have an associated file on the file system.
 *
 * 
 */
public interface FileSource {

  /**
   * JarNameTemplate reads this to derive the value of the {jar} variable.
   */
  public Locator getFile();


}
