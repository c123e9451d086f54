/*
 * Serves files under the servlet's data directory by request path, defaulting to repository.xml.
 * doGet picks a content type from the suffix, then resolves and normalizes the path. It refuses
 * the path unless the data directory is one of its ancestors, then copies the file to the
 * response, inflating it first when the path ended in ".unzip". doPost does the same.
 */
package com.miretra.assemblies.seaview;

import com.miretra.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

/**
 * A servlet that serves files from the data directory.
 * 
 */
public class S101DataServlet extends BaseServlet {

    /**
     * SneakyThrows lets IOExceptions from sendError and the copy escape without a throws clause.
     */
    @SneakyThrows
    public void doGet(HttpServletRequest req, HttpServletResponse resp) {
        String reqFileName = req.getPathInfo();
        boolean deflate;
        String contentType;

        // A null path or one of a single character, such as "/", serves repository.xml.
        if (reqFileName == null || reqFileName.length() < 2) {
            reqFileName = "repository.xml";
            contentType = "text/xml";
            deflate = false;
        }
        else if (reqFileName.endsWith(".unzip")) {
            // Strips the six-character suffix, so "/a.xml.unzip" reads the file "/a.xml" and
            // serves it inflated as XML.
            reqFileName = reqFileName.substring(0, reqFileName.length() - 6);
            contentType = "text/xml";
            deflate = true;
        }
        else if (reqFileName.endsWith(".xml")) {
            contentType = "text/xml";
            deflate = false;
        }
        else {
            contentType = "application/hsx";
            deflate = false;
        }

        //get the requested file

        File reqFile = null;
        File rootDir = null;
        try {
            // normalized, so that ".." segments cannot leave the data directory
            reqFile = new File(dataDir, reqFileName).toPath().normalize().toFile();
            rootDir = dataDir.toPath().normalize().toFile();
        }
        catch (Exception ex) {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        //check if data dir is a parent to it
        boolean accessDenied = true;
        // The walk starts at the parent, so the data directory itself is refused as a target and
        // only files beneath it pass.
        File f = reqFile.getParentFile();
        while (f != null) {
            if (f.equals(rootDir)) {
                accessDenied = false;
                break;
            }
            f = f.getParentFile();
        }
        if (accessDenied) {
            resp.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }

        // Directories and absent paths both get 404.
        if (!reqFile.exists() || !reqFile.isFile()) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        resp.setHeader("last-modified", String.valueOf(reqFile.lastModified()));
        resp.setContentType(contentType);

        //write the data
        InputStream is = new BufferedInputStream(new FileInputStream(reqFile));
        if (deflate)
            is = new InflaterInputStream(is);

        // Copies in 128-byte chunks; the stream is closed in finally even if a write fails.
        byte[] buf = new byte[128];
        int c;

        try {
            while ((c = is.read(buf)) != -1) {
                resp.getOutputStream().write(buf, 0, c);
            }
        }
        finally {
            StreamUtils.closeQuietly(is);
        }
    }

    public void doPost(HttpServletRequest req, HttpServletResponse resp) {
        doGet(req, resp);
    }

}
