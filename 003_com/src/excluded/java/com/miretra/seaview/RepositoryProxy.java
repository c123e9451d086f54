/*
 * Wraps a repository URL and derives a display name from it, which also drives equality and
 * hashing.
 */
package com.miretra.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.HostUtils;

import java.io.File;
import java.net.URL;

public class RepositoryProxy {
	
    private final URL url;
	
	/**
	 * Constructor.
	 */
	public RepositoryProxy(URL url) {
        this.url = url;
	}
	
	public URL getURL() {
		return url;
	}
	
	public boolean isLocal() {
		// Any protocol starting with file, in any letter case, counts as local.
		return url.getProtocol().toLowerCase().startsWith("file"); 
	}

	public String toOptionString() {
		return url.toString();
	}
	
	@Override
	public String toString() {
		return getDisplayName();
	}
	

    public String getDisplayName() {
        if (isLocal()) {
			if (HostUtils.getInstance().isWindows()) {
				// The fully qualified java.nio.file.Paths is needed because this package has its
				// own Paths class. Converting through the URI decodes the URL and gives a proper
				// drive-letter path. On failure, the raw URL file part is used below.
				try {
					// use url file info 
					return java.nio.file.Paths.get(url.toURI()).toFile().getAbsolutePath();
				} catch (Exception e) {
					HeadwayLogger.warning("URI name exception for " + url.toString()); 
				}
			}
            return new File(url.getFile()).getAbsolutePath();
        } else {
            return url.toExternalForm();
        }
    }
	
	/**
	 * Indicates whether the argument represents the same
	 * repository as this.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof RepositoryProxy) {
			// Equality uses the display name, and so does hashCode.
			return this.toString().equals(o.toString());
		} else {
			return false;
		}
	}
	
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

}
