/*
 * Serves files from the inherited repository directory over HTTP. The request path picks a file
 * under that directory and a content type from its suffix, and a ".unzip" suffix makes the servlet
 * inflate the stored file before sending it. A path that resolves outside the repository gets 403,
 * and a missing file gets 404. POST is handled the same way as GET.
 */
package com.miretra.assemblies.seaview;

import com.miretra.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet for downloading data from a repository.
 */
public class S101DataServlet extends SeaviewServlet {
  @Override
  public void doGet(
      HttpServletRequest rq, 
      HttpServletResponse rs) throws IOException, ServletException {

    String path = rq.getPathInfo();
    
    boolean inflate;
    String ct;
    
    // A null path or one shorter than two characters, such as "/", falls back to serving
    // repository.xml as text/xml.
    if((path!=null) && (path.length()>=2)) {
      if(path.endsWith(".unzip")) {
        inflate = true;
        // Drops the six characters of ".unzip", so "/a/b.xml.unzip" reads the stored "/a/b.xml"
        // and inflates it.
        path = path.substring(0, path.length()-6);
        ct = "text/xml";
      } else if(path.endsWith(".xml")) {
        inflate = false;
        ct = "text/xml";
      } else {
        inflate = false;
        ct = "application/hsx";
      }
    } else {
      inflate = false;
      ct = "text/xml";
      
      path = "repository.xml";
    }

    File f = null;
    File root = null;
    try {
      // Canonical paths resolve ".." and symbolic links, so the ancestor walk below compares real
      // locations.
      f = new File(repository, path).getCanonicalFile();
      root = repository.getCanonicalFile();
    } catch(Exception e) {
      rs.sendError(HttpServletResponse.SC_BAD_REQUEST); 
      return;
    }

    //make sure we don't access anything outside the repository
    boolean outsideRepository = true;    
    // Starts from the parent, so the file is allowed only when some proper ancestor equals the
    // root; the root itself is refused.
    File _p = f.getParentFile();
    while(_p!=null) {
      if(_p.equals(root)) {
        outsideRepository = false;
        break;
      }
      _p = _p.getParentFile();
    }
    if(outsideRepository) {
      rs.sendError(HttpServletResponse.SC_FORBIDDEN);
      return;
    }
    
    if(f.exists() && f.isFile()) {
      // The header value is the file's epoch milliseconds written as a decimal string.
      rs.setHeader("last-modified", String.valueOf(f.lastModified()));
      rs.setContentType(ct);
      
      InputStream from = new BufferedInputStream(new FileInputStream(f));
      if(inflate) {
        from = new InflaterInputStream(from); 
      }

      byte[] buffer = new byte[128];

      // The finally block closes the input stream even when writing to the response fails partway.
      try {
      int read;
      while((read = from.read(buffer))!=-1) {
        rs.getOutputStream().write(buffer, 0, read);
      }     
      } finally {
        IoUtils.closeQuietly(from);
      }
      

    } else {
      rs.sendError(HttpServletResponse.SC_NOT_FOUND);
    }
  }
  

  public void doPost(
      HttpServletRequest rq, 
      HttpServletResponse rs) throws IOException, ServletException {
    doGet(rq, rs);
  }
}
