package com.miretra.util;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

/**
 * Resource locations based on the classpath
 */
class ClassPathLocation extends ResourceLocation {
  /**
   * Name of the root of this resource hierarchy
   */
  final String prefix;

  /**
   * Resources with an empty prefix
   */
  ClassPathLocation() {
    this.prefix = "";
  }

  /**
   * Access resources relative to a root
   */
  ClassPathLocation(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public String getPath() {
    return prefix;
  }

  // ----------------------------------------------------------------------------------------

  public URL getURL(String name) throws FileNotFoundException {
    // Class.getResource resolves names without a leading "/" relative to this class's package, so
    // an empty prefix is relative to com/miretra/util.
    URL url = getClass().getResource(prefix + name);

    // A missing resource is reported as FileNotFoundException rather than null, to match
    // FileLocation.
    if (url == null)
      throw new FileNotFoundException(name);
    else
      return url;
  }

  // --------------------------------------------------------------------------------------------

  public InputStream openStream(String name) throws FileNotFoundException {
    InputStream stream = getClass().getResourceAsStream(prefix + name);

    if (stream == null)
      throw new FileNotFoundException(name);
    else
      return stream;
  }

  // --------------------------------------------------------------------------------------------

  public ResourceLocation resolve(String path) {
    // No separator is inserted; "a/" resolved with "b/" gives "a/b/".
    return new ClassPathLocation(prefix + path);
  }

}
