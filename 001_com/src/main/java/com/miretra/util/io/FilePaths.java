package com.miretra.util.io;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.HostUtils;

import java.io.File;
import java.util.StringTokenizer;

/**
 * Utility class to provide access to file paths and build relative paths
 */
public class FilePaths {

	/**
	 * Returns the given s101 settings value, first taking value from OS specific env variable and defaulting to Java System property variable otherwise
	 *
	 * @param value name of settings value to provide
	 * @return first available, else null;
	 */
	public static String getSetting(String value) {
		// The environment variable wins over the system property with the same name.
		String found = System.getenv("s101." + value);
		if (found == null) {
			found = System.getProperty("s101." + value);
		}
		return found;
	}

	/**
	 * Resolve a relative or absolute file path
	 */
	public static File resolveFile(final String path, final File relativeTo) {
		if (path == null) {
			return null;
		}

		String toResolve = path;

		// The placeholder is replaced by the directory containing relativeTo.
		if (toResolve.indexOf("const(THIS_FILE)") > -1) {
			if (relativeTo != null && relativeTo.getParentFile() != null) {
				toResolve = toResolve.replace("const(THIS_FILE)", relativeTo.getParentFile().getAbsolutePath());
				File file = new File(toResolve);
				if (file.exists()) {
					// If the substituted path is missing, the checks below try again with the same
					// string.
					return file;
				}
			} else {
				// no file to resolve against: use the current directory
				toResolve = toResolve.replace("const(THIS_FILE)", ".");
			}
		}

		File file = new File(toResolve);
		if (file.exists()) {
			return file;
		} else {
			if (relativeTo != null && relativeTo.getParentFile() != null) {
				file = new File(relativeTo.getParentFile(), toResolve);
				if (file.exists()) {
					return file;
				}
			}
		}
		// Null means no candidate path existed.
		return null;
	}

	/**
	 * Build relative path for file to an existing file. Path are returned with local system path separators
	 *
	 * @param sourceFile       file the path is relative to
	 * @param resolvedDocument file we are building the relative path to
	 * @return relative path
	 */
	public static String relativePath(File sourceFile, File resolvedDocument) {

		try {
			/**relative path being built*/
			StringBuffer relativeStr = new StringBuffer();

			/**the current token we are processing of the source file*/
			String sourceTok;

			/**the current token we are processing of the target file*/
			String destTok = null;

			// Canonical paths remove "." and ".." so the common prefix compares correctly.
			StringTokenizer sourceFileTokens = new StringTokenizer(sourceFile.getCanonicalPath(), File.separator);
			StringTokenizer targetFileTokens = new StringTokenizer(resolvedDocument.getCanonicalPath(),
					File.separator);

			sourceTok = null;
			destTok = null;

			boolean tokMatch = false;
			while (sourceFileTokens.hasMoreTokens() && targetFileTokens.hasMoreTokens()) {
				// Get source path token
				sourceTok = sourceFileTokens.nextToken();
				destTok = targetFileTokens.nextToken();

				if (sourceTok.equals(destTok)) {
					// common part of both paths: nothing to add
					tokMatch = true;
					// Cleared so a fully matched prefix adds nothing below.
					sourceTok = null;
					destTok = null;
				} else {
					break;
				}
			}

			// on Windows with no common root (different drives) no parent steps are added
			if (tokMatch || !(HostUtils.getInstance()).isWindows()) {
				// The first mismatched source token still needs a step up. Example: from /a/b/c to
				// /a/x/y gives ../../x/y.
				if (sourceTok != null) {
					if (!relativeStr.toString().equals(""))
						relativeStr.append(File.separatorChar);
					relativeStr.append("..");
				}

				// one ".." for each remaining source token
				while (sourceFileTokens.hasMoreTokens()) {
					if (!relativeStr.toString().equals(""))
						relativeStr.append(File.separatorChar);
					relativeStr.append("..");
					sourceFileTokens.nextToken();
				}
			}

			if (destTok != null) {
				if (!relativeStr.toString().equals(""))
					relativeStr.append(File.separatorChar);
				// The first mismatched target token starts the downward part.
				relativeStr.append(destTok);
			}

			// append the remaining tokens of the target path
			while (targetFileTokens.hasMoreTokens()) {
				if (!relativeStr.toString().equals(""))
					relativeStr.append(File.separatorChar);
				relativeStr.append(targetFileTokens.nextToken());
			}

			return relativeStr.toString();
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
		}

		// fall back to the absolute path if the relative one could not be built
		return resolvedDocument.getAbsolutePath();
	}

	/**
	 * Normalizes separators by ensuring only one separator is used. At the moment only forward slash '/' is supported
	 *
	 * @param path relative to normalize
	 * @return normalized path
	 */
	public static String normalizeSeparators(final String path) {
		if (path != null) {
			return path.replace('\\', '/');
		} else {
			// Null is rejected rather than passed through.
			throw new IllegalArgumentException("Value cannot be null.");
		}
	}

}
