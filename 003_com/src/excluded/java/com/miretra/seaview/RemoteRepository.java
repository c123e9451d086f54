package com.miretra.seaview;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * For remote access to repositories.
 *
 */
public class RemoteRepository extends Repository {

	/**
	 * The base url of the repository, holds the location to the original repository,
	 * set in the constructor.
	 */
	private final URL baseUrl;

	/**
	 * Loads the repository.xml from the base URL and populates the document and depots fields.
	 *
	 * @param repositoryContext The project context.
	 * @param baseUrl			The base URL of the repository.
	 * @throws Exception		If something went wrong.
	 */
	public RemoteRepository(ProjectContext repositoryContext, URL baseUrl) throws Exception {

		// The base URL is assigned before load(), since load() reads it through getBaseUrl().
		super(repositoryContext);
		this.baseUrl = baseUrl;
		load();
	}

	/**
	 * Returns the base URL of this repository.
	 *
	 * @return the base URL of this repository.
	 */
	@Override
	public URL getBaseUrl() {

		return baseUrl;
	}
	
	/**
	 * Opens an input stream to the given file within the repository.
	 * 
	 * @param fileName			The file name (inside the repository).
	 * @param nullIfFileNotFound If true, null will be returned when the file does not
	 *                          exist, otherwise a FileNotFoundException will be thrown.
	 * @return a stream to the file (or null).
	 * @throws IOException If anything goes wrong.
	 */
	@Override
	protected InputStream openInput(String fileName, boolean nullIfFileNotFound) throws IOException {
		
		try {
			// load the repository file.
			URL url = new URL(baseUrl.toString() + "/" + fileName);
			URLConnection con = url.openConnection();
			// Caching is off so the current content is read each time.
			con.setUseCaches(false);
			return con.getInputStream();
		}
		catch (FileNotFoundException e) {
			if (nullIfFileNotFound)
				return null;
			else
				throw e;
		}
	}

	/**
	 * Opens an output stream to the given file within the repository.
	 * 
	 * @param fileName			The file name (inside the repository).
	 * @return a stream to the file relative to the repository.
	 * @throws IOException If anything goes wrong.
	 */
	@Override
	protected OutputStream openOutput(String fileName) throws IOException {
		
		// A remote repository is read-only, so any write attempt fails.
		throw new UnsupportedOperationException("Remote repositories are read-only!");
	}
}
