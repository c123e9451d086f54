package com.miretra.a.archive;

import java.io.File;
import java.io.FileFilter;

/**
 * FileFilter that accepts files by extension and optionally directories. 
 */

public class FileTypeSpec implements FileFilter {

  private boolean acceptDirectories;
  private boolean caseSensitive;
  private String[] extensions;

  public FileTypeSpec(boolean acceptDirectories, boolean caseSensitive, String extension) {
    this(acceptDirectories, caseSensitive, new String[] { extension });
  }

  /**
   * Create a FileTypeSpec instance for use with a FileFilter
   * 
   * @param acceptDirectories Should directories be accepted?
   * @param caseSensitive Is the acceptance of file extension case sensitive?
   * @param extensions One or more file extensions to accept.
   */
  public FileTypeSpec(boolean acceptDirectories, boolean caseSensitive, String[] extensions) {
    this.acceptDirectories = acceptDirectories;
    this.caseSensitive = caseSensitive;
    // The caller's array is kept and, when not case sensitive, lowercased in place.
    this.extensions = extensions;
    if (!caseSensitive) {
      // Lowercase all the supplied extensions
      for (int i = 0; i < extensions.length; i++) {
        this.extensions[i] = this.extensions[i].toLowerCase();
      }
    }
  }

  public boolean accept(File file) {
    // Directories are decided by the flag alone, whatever their name.
    if (file.isDirectory()) {
      return acceptDirectories;
    }
    String theName = file.getName();
    if (!caseSensitive) {
      theName = theName.toLowerCase();
    }
    for (int i = 0; i < extensions.length; i++) {
      // This is a plain suffix test. Extension "jar" also accepts "ajar", while ".jar" accepts
      // LIB.JAR when not case sensitive.
      if (theName.endsWith(extensions[i])) {
        return true;
      }
    }
    return false;
  }

  public String getFirstExtension() {
    // An empty extensions array makes this throw ArrayIndexOutOfBoundsException.
    return extensions[0];
  }

}
