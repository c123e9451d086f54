package com.miretra.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

/**
 * A repository for application resources
 */
public abstract class ResourceLocation {
  /**
   * Fetch a URL for a resource
   */
  public abstract URL getURL(String name) throws FileNotFoundException;

  /**
   * Get an input stream on the resource
   */
  public abstract InputStream openStream(String name) throws FileNotFoundException;

  /**
   * Create a child resource location with the specified path appended
   */
  public abstract ResourceLocation resolve(String path);

  /**
   * Return a description of the root of this resource location
   */
  public abstract String getPath();

  /**
   * Create a resource location backed by a given file or directory
   */
  public static ResourceLocation fromFile(File file) {
    // Lookups go through files under the given root.
    return new FileLocation(file);
  }

  /**
   * Create a resource location backed by the class path, with an empty prefix
   */
  public static ResourceLocation classPathRoot() {
    return new ClassPathLocation();
  }

  /**
   * Create a resource location backed by the class path, rooted at the given location. Any relative resource lookups
   * will be resolved relative to this location.
   */
  public static ResourceLocation classPath(String prefix) {
    // The prefix is joined to names by plain concatenation, so it needs its own trailing
    // separator, and a leading "/" makes it absolute.
    return new ClassPathLocation(prefix);
  }
}
