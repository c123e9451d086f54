/*
 * Streams files from the repository directory for GET and POST. The request path picks the file
 * and content type, and a ".unzip" suffix makes the servlet inflate a zlib-compressed file while
 * sending it. Resolved paths outside the directory are refused with 403.
 */
package com.miretra.assemblies.seaview;

import com.miretra.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class S101DataServlet extends ConfiguredServlet {

  
  public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
    String src = req.getPathInfo();
    boolean zipped = false;
    String mtype = "text/xml";
    // Examples: "/a.hsx.unzip" becomes "/a.hsx", inflated and sent as text/xml; "/a.xml" is
    // text/xml; other names are application/hsx; a null or one-character path serves
    // "repository.xml".
    if (src != null && src.length() >= 2) {
      if (src.endsWith(".unzip")) {
        zipped = true;
        mtype = "text/xml";
        src = src.substring(0, src.length() - 6);
      }
      else if (src.endsWith(".xml"))
        mtype = "text/xml";
      else
        mtype = "application/hsx";
    }
    else
      src = "repository.xml";

    File f = null;
    File root = this.repositoryDir;
    try {
      // The canonical form resolves ".." segments; if resolving fails, the request is answered
      // with 400.
      f = new File(root, src).getCanonicalFile();
      if (root != null)
        root = root.getCanonicalFile();
    }
    catch (Exception e) { res.sendError(HttpServletResponse.SC_BAD_REQUEST);  return; }

    // Avoid relative path access above repository dir
    File parent = f.getParentFile();
    // Walks the file's ancestors looking for the canonical root. A null root never matches, so
    // every request then gets 403.
    boolean avoid = true;
    while (parent != null) {
      if (parent.equals(root)) {
        avoid = false;
        break;
      }
      parent = parent.getParentFile();
    }
    if (avoid)   { res.sendError(HttpServletResponse.SC_FORBIDDEN);  return; }

    if (!(f.exists() && f.isFile())) {
      res.sendError(HttpServletResponse.SC_NOT_FOUND); 
      return; 
    }

    // Sent as milliseconds since the epoch, in decimal.
    res.setHeader("last-modified", String.valueOf(f.lastModified()));
    res.setContentType(mtype);
    InputStream in = new BufferedInputStream(new FileInputStream(f));
    if (zipped)
      in = new InflaterInputStream(in);
    byte[] buf = new byte[128];
    int n = -1;
    try {
      while ((n = in.read(buf)) != -1)
        res.getOutputStream().write(buf, 0, n);
    } finally { StreamUtils.closeQuietly(in); }
  }


  /**
   * POST is served exactly as GET.
   */
  public void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
    doGet(req, res);
  }


}
