/*
 * Gives read-only access to repository data under a base URL. The constructor stores the URL
 * before calling the inherited load. openStream appends '/' and the relative name to the base and
 * reads it with caching off, returning null for a missing resource only when forReading is set.
 * openOutputStream always throws.
 */
package com.miretra.seaview;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Read-only access to a repository at a remote location.
 */

public class RemoteRepository extends Repository {

    /**
     * The URL of the repository.
     */
    private final URL url;

    public RemoteRepository(Application app, URL url) {

        super(app);

        this.url = url;

        load();

    }

    @Override
    public URL getLocation() {
        return this.url;
    }

    @Override
    protected InputStream openStream(String relativeName, boolean forReading) {

        try {

            try {

                URL dataUrl = new URL(url.toString() + "/" + relativeName);

                URLConnection cxn = dataUrl.openConnection();

                // With caching off, each read fetches the resource instead of a cached copy.
                cxn.setUseCaches(false);

                return cxn.getInputStream();
            }

            catch (FileNotFoundException e) {

                if (forReading)
                    return null;
                else
                    throw e;

            }

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }

    @Override
    protected OutputStream openOutputStream(String relativeName) {
        throw new UnsupportedOperationException("Remote repositories are read-only!");
    }

    /**
     * Rethrows any exception, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
