package com.miretra.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * This class is a mini-library of routines for time stamp management for
 * URLs.
 */
public class TimeStamps {

	/**
	 * Returns the last modified time stamp for the specified URL (in ms since
	 * the epoch), or zero if a time stamp cannot be obtained.
	 */
	public static long getLastModified(final URL url) {
		URLConnection connection = null;
		InputStream stream = null;
		try {

			connection = url.openConnection();
			connection.setUseCaches(false);
			// Opening the input stream sends the request, so the header fields below are filled
			// in.
			stream = connection.getInputStream();

			// An HTTP date string, or a missing header, fails to parse here and goes to the catch,
			// which falls back to getLastModified().
			long lm = Long.parseLong(connection.getHeaderField("last-modified"));
			if (lm != 0) {
				return lm;
			}

			lm = connection.getLastModified();
			if (lm != 0) {
				return lm;
			}

			return 0;

		}

		catch (Exception ex) {
			try {
				long time = connection.getLastModified();
				if (time == 0) {
					return 0;
				}
				return time;
			}

			catch (Exception ex_) {
				return 0;
			}

		}

		finally {
			IoUtils.closeQuietly(stream);
		}

	}

	/**
	 * Returns a URL for the specified value. For http addresses a connection
	 * is tried first, and a RuntimeException is thrown if it fails.
	 */
	public static URL validateUrl(String value) throws Exception {
		// The prefix test matches https as well. The response code is ignored; only an I/O failure
		// throws.
		if (value.toLowerCase().startsWith("http")) {
			try {
				HttpURLConnection connection = (HttpURLConnection)new URL(value).openConnection();
				connection.setUseCaches(false);
				connection.getResponseCode();
				connection.disconnect();
			} catch (IOException iox) {
				throw new RuntimeException("Connection to repository timed out...");
			}
		}
		return new URL(value);
	}

}
