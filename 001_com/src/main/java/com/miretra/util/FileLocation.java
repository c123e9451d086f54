/*
 * Finds resources as regular files under a root directory. A name becomes a File below the root
 * and then either a file URL or an open FileInputStream. resolve builds a new location rooted at a
 * subpath, so nested lookups compose paths without touching the filesystem until a file is
 * actually requested.
 */
package com.miretra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Resource lookup based on the filesystem
 */
class FileLocation extends ResourceLocation {
  /**
   * Root of this location
   */
  private final File root;

  FileLocation(File root) {
    this.root = root;
  }

  @Override
  public String getPath() {
    return root.toString();
  }

  // --------------------------------------------------------------------------------------------

  private File resolveFile(String name) throws FileNotFoundException {
    // Missing paths and directories both raise FileNotFoundException carrying the full child path.
    // As a result, getURL and openStream only ever proceed with an existing regular file.
    File child = new File(root, name);

    if (child.exists() && child.isFile()) {
      return child;
    } else {
      throw new FileNotFoundException(child.toString());
    }
  }

  // --------------------------------------------------------------------------------------------

  public URL getURL(String name) throws FileNotFoundException {
    try {
      return resolveFile(name).toURI().toURL();
    } catch (MalformedURLException e) {
      // A URL conversion failure is reported with the bare name rather than the full path.
      throw new FileNotFoundException(name);
    }
  }

  // --------------------------------------------------------------------------------------------

  public InputStream openStream(String name) throws FileNotFoundException {
    return new FileInputStream(resolveFile(name));
  }

  // --------------------------------------------------------------------------------------------

  public ResourceLocation resolve(String path) {
    // The new root is not checked for existence here; a bad path only shows up as
    // FileNotFoundException on the first lookup.
    return new FileLocation(new File(root, path));
  }
}
