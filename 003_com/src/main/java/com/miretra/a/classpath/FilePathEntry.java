/*
 * Represents a classpath entry backed by a local file or directory. Stream and reader openers
 * return null instead of throwing when the file cannot be opened. resolveChild looks up a name
 * below this entry by kind and, for a missing name, retries with the part after the first nested
 * separator.
 */
package com.miretra.a.classpath;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.io.Reader;

/**
 * A PathEntry to represent a File in the classpath.
 * 
 */
public class FilePathEntry extends PathEntry {

  private final File file;

  /**
   * The text is kept as given for writing back to the project file, while the File built from it
   * resolves relative paths against the working directory.
   */
  public FilePathEntry(String path) {
    super(path);
    file = new File(path);
  }

  public FilePathEntry(File f) {
    // Stores the absolute path, so an entry built from a File is written out in absolute form.
    super(f.getAbsolutePath());
    file = f;
  }

  @Override
  public String getType() {
    return "file";
  }

  @Override
  public String getName() {
    return file != null ? file.getName() : null;
  }

  public File getFile() {
    return file;
  }

  /**
   * @return True if the given File or FilePathEntry has the same absolute path as this entry.
   */
  @Override
  public boolean matches(Object other) {
    // Compares absolute paths, so a relative and an absolute name for the same location match, but
    // no canonical form is taken.
    if (other instanceof File) {
      if (file != null && file.getAbsolutePath().equals(((File) other).getAbsolutePath())) {
        return true;
      }
    } else if (other instanceof FilePathEntry) {
      if (file != null && file.getAbsolutePath().equals(((FilePathEntry) other).getFile().getAbsolutePath())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public long getSize() {
    if (file != null) {
      // File.length gives 0 for a missing file, which matches the unknown-size value.
      return file.length();
    }
    return 0;
  }

  @Override
  public InputStream openStream() {
    try {
      return file != null ? new BufferedInputStream(new FileInputStream(file)) : null;
    } catch (FileNotFoundException e) {
      return null;
    }
  }

  @Override
  public Reader openReader() {
    try {
      // FileReader decodes with the platform default charset.
      return file != null ? new FileReader(file) : null;
    } catch (FileNotFoundException e) {
      return null;
    }
  }

  @Override
  public PathEntry resolveChild(String name, int kind, Character pathSeparatorChar) {
    if (file != null) {
      // Search a file; kind 0 = file, 1 = directory, 2 = either
      File f = new File(file, name);
      // Example: name "a/b.class", kind 0, separator '/'. If dir/a/b.class exists as a file it is
      // returned. If it is missing, the search retries with "b.class" directly under this
      // directory. If it exists but is of the wrong kind, null is returned without retrying.
      if (f.exists()) {
        if (kind == 1 && f.isDirectory()) {
          return new FilePathEntry(f);
        } else if (kind == 0 && f.isFile()) {
          return new FilePathEntry(f);
        } else if (kind == 2) {
          return new FilePathEntry(f);
        }
      } else if (pathSeparatorChar != null) {
        // Do we have nested directories to resolve for?
        int ix = name.indexOf(pathSeparatorChar.charValue());
        if (ix != -1) {
          return resolveChild(name.substring(ix + 1), kind, pathSeparatorChar);
        }
        return null;
      }
    }
    return null;
  }
}
