/*
 * Parses a slash-separated page path into segments, splitting the extension off the last one, and
 * exposes positional parts. The last segment is the page name and, depending on the count, the
 * first three may be project, snapshot and view. It also works as a read-only property map over
 * the parameters of an attached HttpServletRequest, and returns nothing when none is attached.
 */
package com.miretra.seaview.pages;

import com.miretra.util.properties.PropertyMap;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * A parsed URI which is used as a reference to various pages and the data for
 * which they are generated.
 */
public class PageRequest extends PropertyMap {

  /**
   * The segments of the URI (split on '/') excluding the page extension, e.g.
   * .html.  The last segment is the page name.
   */
  private final String[] segments;
  
  /**
   * The file extension (part after the period) in the last segment.
   */
  private final String extension;
  
  private Object request;
  
  private String tag = null;
  

  /** Constructs from a URI path */
  public PageRequest(String page) {

    if (page == null) {
      throw new IllegalArgumentException("PageRequest string can NOT be null!");
    }
    
    // StringTokenizer skips empty tokens, so leading, trailing and doubled slashes add no
    // segments: "/proj//snap/view/index.html" gives four segments.
    StringTokenizer st = new StringTokenizer(page, "/");
    
    segments = new String[st.countTokens()];

    for (int i = 0; i < segments.length; i++) {
      segments[i] = st.nextToken();
    }
        
    String extension = null;
    
    if (segments.length > 0) {
      
      int pos = segments.length - 1;
      
      // lastIndexOf takes only the final suffix: "report.tar.gz" gives the name "report.tar" and
      // the extension "gz". With no period the extension stays null.
      int exmark = segments[pos].lastIndexOf('.');
      
      if (exmark != -1) {
        extension = segments[pos].substring(exmark + 1);
        segments[pos] = segments[pos].substring(0, exmark);
      }
    }
    
    this.extension = extension;

  }
  
  public String getPageName() {
    // An empty or all-slash path has no segments, and this throws ArrayIndexOutOfBoundsException.
    return segments[segments.length -1];
  }
  
  public String getExtension() {
    return extension;
  }

  public String getProject() {
    // The last segment is always the page name, so a project exists only with at least two
    // segments; a snapshot needs three and a view needs four.
    return segments.length > 1 ? segments[0] : null;
  }

  public String getSnapshot() {
    return segments.length > 2 ? segments[1] : null;
  }

  public String getView() {
    return segments.length > 3 ? segments[2] : null;
  }

  @Override
  public String toString() {

    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < segments.length; i++) {
      if (i > 0) sb.append('/');
      sb.append(segments[i]);
    }

    return sb.toString();

  }
  
  /**
   * Example: proj/snap/view/index becomes "~project/~snapshot/index", dropping the view segment.
   * With two segments the result is "~project/index", and one segment gives just the name.
   */
  public String toPagePath() {
    
    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < segments.length; i++) {
      if (i == 0 && segments.length > 1) {
        sb.append("~project/");
      }
      else if (i == 1 && segments.length > 2) {
        sb.append("~snapshot/");
      }
      else if (i == segments.length - 1) {
        sb.append(segments[i]);
      }
    }

    return sb.toString();
    
  }

  public Object getRequest() {
    return request;
  }

  public void setRequest(Object request) {
    this.request = request;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }
  
  
  
  @Override
  public Object getProperty(String name) {
    return request instanceof HttpServletRequest ? 
      ((HttpServletRequest)request).getParameter(name) : null;
  }
  
  @Override
  public void setProperty(String name, Object value) {
    throw new UnsupportedOperationException();
  }
  
  @Override
  public String[] getPropertyNames() {
    
    if (request instanceof HttpServletRequest) {

      // Keys are copied into a fresh array, so callers can change the result without touching the
      // request.
      List<String> keys = new ArrayList(((HttpServletRequest)request).getParameterMap().keySet());
      
      String[] res = new String[keys.size()];
      keys.toArray(res);
      
      return res;
      
    }
    else {
      return new String[0];
    }
    
  }
  
}
