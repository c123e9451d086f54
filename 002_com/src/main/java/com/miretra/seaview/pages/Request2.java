package com.miretra.seaview.pages;

import com.miretra.util.properties.PropertyMap;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * Page request. Supports context-sensitive URLs, and reads its values from HTTP request
 * parameters
 */

public class Request2 extends PropertyMap {

  private final String[] segments;
  private final String extension;

  /** the request this context was built from, if applicable */
  private Object request = null;
  
  /** the preferred page for the request */
  private String pageName = null;
  
  /**
   * StringTokenizer drops empty segments, so "/proj//snap/DiskTree.html" gives [proj, snap,
   * DiskTree] with extension "html".
   */
  public Request2(String request) {
    if (request==null)
      throw new IllegalArgumentException("PageRequest string can NOT be null!");

    // initialise segments
    StringTokenizer t = new StringTokenizer(request, "/");
    segments = new String[t.countTokens()];
    for (int i = 0; i < segments.length; i++)
      segments[i] = t.nextToken();

    // chop off any extension
    int last = segments.length - 1;
    // The path needs at least one non-separator segment; "" or "/" leaves segments empty and this
    // index fails. lastIndexOf strips only the final dot, e.g. "a.b.html" gives "a.b" and "html".
    int ix = segments[last].lastIndexOf('.');
    if (ix != -1) {
      extension = segments[last].substring(ix + 1);
      segments[last] = segments[last].substring(0, ix);
    } else
      extension = null;
  }

  public String getLastSegment() {
    return segments[segments.length - 1];
  }

  public String getExtension() {
    return extension;
  }

  public String getProject() {
    // The first segment is the project only when another segment follows. A single segment is just
    // the page.
    return segments.length > 1 ? segments[0] : null;
  }

  public String getSnapshot() {
    // The second segment is the snapshot only when a page segment follows it.
    return segments.length > 2 ? segments[1] : null;
  }

  public String getSubpage() {
    return segments.length > 3 ? segments[2] : null;
  }

  @Override
  public String toString() {
    // The path is rebuilt without the leading slash or the extension.
    StringBuffer buff = new StringBuffer();

    for (int i = 0; i < segments.length; i++) {
      if (i > 0)
        buff.append('/');
      buff.append(segments[i]);
    }

    return buff.toString();
  }

  /**
   * Return a qualified, transportable form of this request e.g. proj/snap/DiskTree.html becomes
   * ~project/~snapshot/DiskTree
   */

  public String getQualifiedPath() {
    StringBuffer buff = new StringBuffer();

    // Only the last segment is kept as written. Index 0 and 1 become placeholders, and any other
    // middle segments are dropped. E.g. "a/b/c/Page" gives "~project/~snapshot/Page".
    for (int i = 0; i < segments.length; i++) {
      if (i == 0 && segments.length > 1)
        buff.append("~project/");
      else if (i == 1 && segments.length > 2)
        buff.append("~snapshot/");
      else if (i == segments.length - 1)
        buff.append(segments[i]);
    }

    return buff.toString();
  }

	public Object getRequest() {
		return request;
	}

	public void setRequest(Object req) {
		this.request = req;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String string) {
		pageName = string;
	}

	@Override
	public Object getProperty(String key) {		
		// Values come only from servlet parameters. Any other request object, or none, gives null
		// for every key.
		if (request instanceof HttpServletRequest) {
			return ((HttpServletRequest)request).getParameter(key);
		}
		return null;
	}
	
	/**
	 * This method is not supported, as values of a Request2 object are always read directly from
	 * the underlying HttpServletRequest object. 
	 */		  
	@Override
	public void setProperty(String key, Object value) {
		throw new UnsupportedOperationException(); 
  }
  
	/* (non-Javadoc)
	 * @see com.miretra.util.properties.PropertyMap#getPropertyNames()
	 */
	@Override
	public String[] getPropertyNames() {
		// Gives the parameter names, or an empty array when no servlet request is attached.
		if (request instanceof HttpServletRequest) {
			List list = new ArrayList(((HttpServletRequest)request).getParameterMap().keySet());
			String[] keys = new String[list.size()];
			list.toArray(keys);
			return keys;
		} else {
			return new String[0];
		}		
	}

}
