/*
 * A recent list of files, saved by absolute path. On restore, a path that no longer exists becomes
 * null, which makes RecentList skip it.
 */
package com.miretra.util.recent;

import java.io.File;

public class RecentFiles extends RecentList {

  public RecentFiles(int maxSize) {
    this(maxSize, "recent-files");
  }

  public RecentFiles(int maxSize, String name) {
    super(maxSize, name);
  }

  @Override
  protected String entryToString(Object obj) {

    File file = (File) obj;
    return file.getAbsolutePath();

  }

  @Override
  protected Object entryFromString(String str) {
    try {
      File file = new File(str);
      return !file.exists() ? null : file;
    } catch (Exception ex) {
      return null;
    }
  }

}
