/*
 * Wraps a repository URL, treats any scheme starting with "file" as local, and opens either a
 * file-backed or a remote repository for it. The display name, equality and hashing all come from
 * the same string.
 */
package com.miretra.seaview;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.net.URL;

public class RepositoryProxy {

	private final URL url;

	public RepositoryProxy(URL url) {
		this.url = url;
	}

	public URL getURL() {
		return url;
	}

	public boolean isLocal() {
		return url.getProtocol().toLowerCase().startsWith("file");
	}

	public String toOptionString() {
		return url.toString();
	}

	public String toString() {
		return getDisplayName();
	}

	public String getDisplayName() {
		if (isLocal()) {
			try {
				// A local URL is shown as an absolute file path; when URI conversion fails, the
				// URL's file part is used instead.
				return java.nio.file.Paths.get(url.toURI()).toFile().getAbsolutePath();

			} catch (Exception ex) {
				HeadwayLogger.logStackTrace(ex);
				return new File(url.getFile()).getAbsolutePath();
			}
		} else {
			return url.toExternalForm();
		}
	}

	public boolean equals(Object obj) {
		// Compares display names, so two local URLs that resolve to the same absolute path are
		// equal.
		if (obj != null && obj instanceof RepositoryProxy)
			return toString().equals(obj.toString());
		else
			return false;
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public Repository open(LanguagePack langPack) {
		if (isLocal()) {
			File file;
			try {
				// If the URL cannot be turned into a URI, its file part is used to build the file.
				file = new File(url.toURI());
			} catch (Exception ex) {
				file = new File(url.getFile());
			}
			return new FileRepository(langPack, file);
		} else
			return new RemoteRepository(langPack, url);
	}

}
