package com.miretra.lang.java;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Wrapper for a name normalization service.
 *  
 */
public class NameMap {
	/**
	 * Both maps are static, so every NameMap shares them, and each load adds to the entries
	 * already read.
	 */
	private static HashMap<String, String> forwardMap = null;

	private static HashMap<String, String> reverseMap = null;

	/**
	 * Reads the given namemap file.
	 * 
	 * @param f
	 *            The namemap file
	 * @param doReverse
	 *            If true, we'll also build a reverse map
	 */
	public void load(File f, boolean doReverse) {
		// Any failure, including a missing file, is only logged. Entries read before the failure
		// are kept.
		try {
			readEntries(f, new BufferedReader(new FileReader(f)), doReverse);
		} catch (Exception e) {
			HeadwayLogger.warning(" Failed to load Namemap " + e.getMessage());
		}
	}

	/**
	 * Reads the namemap from the given <code>InputStream</code>.
	 * 
	 * @param f
	 *            The namemap file, for information purposes
	 * @param doReverse
	 *            If true, we'll also build a reverse map
	 */
	public void load(File f, InputStream nmStream, boolean doReverse) {

		try {
			readEntries(f, new BufferedReader(new InputStreamReader(nmStream)), doReverse);
		} catch (Exception e) {
			HeadwayLogger.warning(" Failed to load Namemap " + e.getMessage());
		}
	}

	/**
	 * Reads the entries of a namemap stream.
	 * 
	 * @param f
	 *            The namemap file, for information purposes
	 * @param doReverse
	 *            If true, we'll also build a reverse map
	 */
	private void readEntries(File f, BufferedReader nmBr, boolean doReverse) throws IOException {
		try {
			String line;
			// Each line is key, tab, value. Runs of tabs count as one separator, a line with a
			// single token is skipped, and tokens after the second are ignored.
			while ((line = nmBr.readLine()) != null) {

				// Comments & empty lines
				if (line.length() > 0 && !line.startsWith("#")) {

					// Parse it
					StringTokenizer st = new StringTokenizer(line, String
							.valueOf('\t'));

					if (st.hasMoreTokens()) {
						// Build forward map
						String key = st.nextToken();
						if (st.hasMoreTokens()) {
							if (forwardMap == null) {
								forwardMap = new HashMap<String, String>();
							}
							String value = st.nextToken();

							// Dots become slashes so keys match ClassKey names. A repeated key
							// keeps the later value.
							forwardMap.put(key.replace('.', '/'), value.replace('.', '/'));

							// Build reverse map when requested
							if (reverseMap == null && doReverse) {
								reverseMap = new HashMap<String, String>();
							}
							if (reverseMap != null) {
								reverseMap.put(value.replace('.', '/'), key.replace('.', '/'));
							}

						}
					}
				}
			}

			// Log report
			if (forwardMap != null) {
				HeadwayLogger.info(" Namemap loaded with " + forwardMap.size()
						+ " entries");
				if (f != null) {
					HeadwayLogger.info(" from " + f.getAbsolutePath());
				}
				HeadwayLogger.info(".");
			}

		} finally {
			// The reader is closed on both success and failure.
			StreamUtils.closeQuietly(nmBr);
		}
	}

	public void clear() {
		// Only the forward map is dropped. The reverse map stays in place.
		forwardMap = null;
	}

	/**
	 * If there is a reverse map, find mapping of the name in the reverse
	 * namemap, otherwise return the original name.
	 * 
	 * @param name
	 *            The name to find the mapping for
	 * @return mapping of the object in the namemap or the original object name if
	 *         none
	 */
	public String mapReverse(String name) {
		if (reverseMap != null) {
			String mappedName = reverseMap.get(name);
			if (mappedName != null) {
				name = mappedName;
			} else {
				// Not found; try again, may be renamed inner class
				int idx = name.indexOf("$");
				if (idx > -1) {
					mappedName = reverseMap.get(name.substring(0, idx));
					if (mappedName != null) {
						name = mappedName + name.substring(idx, name.length());
					}
				}
			}
		}
		return name;
	}

	/**
	 * If there is a forward map, find mapping of the name in the namemap,
	 * otherwise return the original name.
	 * 
	 * @param name
	 *            The name to find the mapping for
	 * @return mapping of the object in the namemap or the original object name if
	 *         none
	 */
	public String map(String name) {
		if (forwardMap != null) {
			String mappedName = forwardMap.get(name);
			if (mappedName != null) {
				name = mappedName;
			} else {
				// Not found; try again, may be renamed inner class
				int idx = name.indexOf("$");
				if (idx > -1) {
					mappedName = forwardMap.get(name.substring(0, idx));
					if (mappedName != null) {
						name = mappedName + name.substring(idx, name.length());
					}
				}
			}
		}
		return name;
	}

}
