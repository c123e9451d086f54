/*
 * Serves files from the repository directory over HTTP, choosing the content type from the path
 * suffix. doGet maps the request path onto a file under repositoryDir and normalizes it. It
 * refuses any file whose ancestors do not include the repository root, then streams the bytes to
 * the response. A ".unzip" suffix selects a stored compressed file, which is inflated as it is
 * sent. doPost routes to the same logic.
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

public class S101DataServlet extends TrackerServletBase {

    public void doGet(HttpServletRequest request,
                         HttpServletResponse response) throws IOException, ServletException {

        String path = request.getPathInfo();

        boolean zipped = false;
        String contentType;
        // A null path, an empty path or a single character such as "/" falls back to the
        // repository index file.
        if (path != null && path.length() >= 2) {
            if (path.endsWith(".unzip")) {
                zipped = true;
                contentType = "text/xml";
                // Six is the length of ".unzip", so "/a.xml.unzip" becomes "/a.xml", and that file
                // is read and inflated.
                path = path.substring(0, path.length() - 6);
            } else if (path.endsWith(".xml")) {
                contentType = "text/xml";
            } else
                contentType = "application/hsx";
        } else {
            path = "repository.xml";
            contentType = "text/xml";
        }

        File file;
        File root;
        try {
            // normalized so that ".." segments cannot leave the repository
            file = new File(repositoryDir, path).getAbsoluteFile().toPath().normalize().toFile();
            root = repositoryDir.getAbsoluteFile().toPath().normalize().toFile();
        } catch (Exception ex) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        // Only ancestors are compared, so a request that resolves to the root directory itself is
        // also rejected with 403.
        boolean outside = true;
        for (File parent = file.getParentFile(); parent != null; parent = parent
                .getParentFile())
            if (parent.equals(root)) {
                outside = false;
                break;
            }

        if (outside) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }

        // Directories and missing files both give 404.
        if (!file.exists() || !file.isFile()) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        // The header carries the raw millisecond count from File.lastModified.
        response.setHeader("last-modified", String.valueOf(file.lastModified()));

        response.setContentType(contentType);

        InputStream in = new BufferedInputStream(new FileInputStream(file));

        // InflaterInputStream decodes zlib-deflated data, so the client receives plain XML.
        if (zipped)
            in = new InflaterInputStream(in);

        byte[] buf = new byte[128];

        try {
            int count;
            while ((count = in.read(buf)) != -1)
                response.getOutputStream().write(buf, 0, count);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * POST requests are answered exactly as GET.
     */
    public void doPost(HttpServletRequest request,
                          HttpServletResponse response) throws IOException, ServletException {
        doGet(request, response);
    }

}
