/*
 * Wraps a repository URL and builds the matching Repository from it: file URLs become a
 * DirectoryRepository on the local path, anything else a RemoteRepository. Equality and hashing go
 * through getDisplayPath.
 */
package com.miretra.seaview;

import java.io.File;
import java.net.URL;

/**
 * A URL representing a reposistory location - a file or a remote location.
 */
public class RepositoryLocation {

    private final URL url;

    public RepositoryLocation(URL url) {
        super();
        this.url = url;
    }

    public URL getUrl() {
        return this.url;
    }

    public boolean isFile() {
        // Any protocol that starts with 'file', ignoring case, counts as local.
        return this.url.getProtocol().toLowerCase().startsWith("file");
    }

    public String getUrlString() {
        return this.url.toString();
    }

    public String toString() {
        return getDisplayPath();
    }

    public String getDisplayPath() {

        if (isFile())
            return new File(this.url.getFile()).getAbsolutePath();
        else
            return this.url.toExternalForm();

    }

    public boolean equals(Object obj) {

        if (obj != null && obj instanceof RepositoryLocation) {
            // Two locations are equal when their display strings match, e.g. the same absolute
            // path for file URLs; hashCode uses the same string so the two stay consistent.
            return toString().equals(obj.toString());
        } else
            return false;

    }

    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * Create a repository from the location.
     */
    public Repository toRepository(Application app) {

        try {

            if (isFile()) {
                // toURI decodes escaped characters such as %20 in the path. A URISyntaxException
                // is rethrown undeclared.
                return new DirectoryRepository(app, new File(this.url.toURI()));
            } else {
                return new RemoteRepository(app, this.url);
            }

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }

    /**
     * Rethrows any exception, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
