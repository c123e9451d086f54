/*
 * Resource location rooted at a directory: names resolve to files below the root, and only
 * existing regular files are returned.
 */
package com.miretra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class FileResourceLocation extends ResourceLocation {
    private final File root;

    FileResourceLocation(File root) {
        this.root=root;
    }

    @Override
    public String getBasePath() {
        return root.toString();
    }

    /**
     * Both getURL and openStream go through here, so a missing path or a directory fails with a
     * FileNotFoundException that names the full path.
     */
    private File resolveFile(String name) throws FileNotFoundException {
        File resolved=new File(root, name);

        if(!resolved.exists() || !resolved.isFile())
            throw new FileNotFoundException(resolved.toString());
        else
            return resolved;
    }

    @Override
    public URL getURL(String name) throws FileNotFoundException {
        try {
            return resolveFile(name).toURI().toURL();
        }
        catch(MalformedURLException ex) {
            throw new FileNotFoundException(name);
        }
    }

    @Override
    public InputStream openStream(String name) throws FileNotFoundException {
        return new FileInputStream(resolveFile(name));
    }

    @Override
    public ResourceLocation resolve(String name) {
        // Unlike resolveFile, there is no existence check: the child location is created even if
        // that directory is missing.
        return new FileResourceLocation(new File(root, name));
    }
}
