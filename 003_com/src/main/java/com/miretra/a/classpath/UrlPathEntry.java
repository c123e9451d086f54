package com.miretra.a.classpath;

import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

/**
 * A PathEntry to represent a simple URL in the classpath of a project. The path
 * is expected to be the toString() of a URL. <br>
 * <br>
 * A PathEntry of this type might appear in the project file in the 
 * following way: <br>
 * <br>
 * <code
 * ><br>
 * &nbsp; &lt;pathentry&gt;<br>
 * &nbsp; &nbsp; &lt;type&gt;url&lt;/type&gt;<br>
 * &nbsp; &nbsp; &lt;path&gt;<i>url</i>&lt;/path&gt;<br>
 * &nbsp; &lt;/pathentry&gt;<br>
 * </code><br>
 * 
 */
public class UrlPathEntry extends PathEntry {

  private URL url;

  public UrlPathEntry(String path) {
    super(path);
    try {
      // A path that does not parse as a URL leaves url null. The raw path is still kept by
      // PathEntry and written back unchanged.
      url = new URL(path);
    } catch (Exception e) {
      url = null;
    }
  }

  @Override
  public String getType() {
    return "url";
  }

  @Override
  public String getName() {
    return url != null ? url.getFile() : null;
  }

  public URL getUrl() {
    return url;
  }

  @Override
  public boolean matches(Object other) {
    // Only a URL argument can match, compared by string form. An entry whose path did not parse
    // matches nothing.
    return other instanceof URL && (url != null && url.toString().equals(other.toString()));
  }

  @Override
  public long getSize() {
    return 0;
  }

  @Override
  public InputStream openStream() {
    return null;
  }

  @Override
  public Reader openReader() {
    return null;
  }

  @Override
  public PathEntry resolveChild(String name, int kind, Character pathSeparatorChar) {
    return null;
  }
}
