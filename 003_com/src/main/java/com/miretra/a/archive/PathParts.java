package com.miretra.a.archive;

import java.io.File;

/**
 * Parse a "path" and split it into the basic path and filename. "/" is used as
 * a separator if one is found. 
 */
public class PathParts {
  private String parent = null;

  private String name = null;

  private int slashIndex = 0;

  public PathParts(String path) {
    // Extract the parent and the name or just the name.
    slashIndex = path.lastIndexOf('/');
    if (slashIndex == -1) {
      this.parent = null;
      this.name = path;
    } else {
      this.parent = path.substring(0, slashIndex);
      // Example: "a/b/c.txt" gives parent "a/b" and name "c.txt". With no slash the whole path is
      // the name and parent stays null.
      this.name = path.substring(slashIndex + 1, path.length());
    }
  }

  public String getParent() {
    return parent;
  }

  public String getName() {
    return name;
  }

  /**
   * Retrieve path in a form suitable for the native system (windows or unix)
   */
  public String getNativePath() {
    // Replace the slash with the same char as file.separator
    if (parent != null) {
      return parent.replace('/', File.separatorChar) + File.separatorChar + name;
    }
    return name;
  }

  /**
   * Retrieve path in a common form, using "/" as the separator
   */
  public String getPath() {
    if (parent != null) {
      return parent + "/" + name;
    }
    return name;
  }

}
