package com.miretra.seaview;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;

/**
 * A component that locates a repository of information, usually a URL (e.g. https:://path/to/repo), or file reference (file:///path/to/repo) 
 */
public class SourceLocation {
  
  //------------------------------------------------------------
  // Members
  //------------------------------------------------------------

  private final URL url;
  
  //------------------------------------------------------------
  // Constructor
  //------------------------------------------------------------

  public SourceLocation(URL url) {
    this.url = url;
  }
  
  //------------------------------------------------------------
  // Public
  //------------------------------------------------------------
  
  public URL getUrl() {
    return url;
  }

  public boolean isFile() {
    // Matches any protocol that begins with "file", ignoring case.
    return url.getProtocol().toLowerCase().startsWith("file");
  }
  
  public String toExternalString() {
    return url.toString();
  }
  
  public String toString() {
    return toDisplayString();
  }
  
  public String toDisplayString() {
    // Cut out leading "file://" and other such formatting 
    if (isFile()) {
      // Turns file URLs into local absolute paths for display; other URLs are shown whole.
      return new File(url.getFile()).getAbsolutePath();
    }
    
    return url.toExternalForm();
  }
  
  public boolean equals(Object obj) {
    // Compares display strings, so file URLs that resolve to the same path are equal.
    if ((obj != null) && (obj instanceof SourceLocation)) {
      return toString().equals(obj.toString());
    }
    else {
      return false;
    }
  }
  
  public int hashCode() {
    // Hashes the display string, matching what equals compares.
    return toString().hashCode();
  }
  
  /**
   * File URLs give a local repository; any other protocol gives a remote one.
   */
  public Repository createAccessor(LanguagePack context) throws Exception {
    if (isFile()) {
      return new FileRepository(context, new File(decodedFile(url)));
    }
    else {
      return new RemoteRepository(context, url);
    }
  }

  private static String decodedFile(URL url) throws java.io.UnsupportedEncodingException {
    // Decode percent-escapes while keeping literal '+' characters.
    return URLDecoder.decode(url.getFile().replace("+", "%2B"), "UTF-8");
  }
  
}
