package com.miretra.util.io;

import com.miretra.util.StringUtils;

import java.io.File;

/**
 * Represents a file entry that might not be on disk (eg resource JAR file).
 */
public abstract class FilePath {

	/**
	 * Creates a file backed file path
	 */
	public static FilePath of(File file) {
		return new FileBackedPath(file);
	}

	/**Hidden constructor*/
	FilePath() {
	}

	/**Path of the file -- may not exist on disk*/
	public abstract String getPath();

	/**Name of the file entry -- relative to package base dir*/
	public abstract String getName();

	/**
	 * @see Object#toString()
	 */
	public final String toString() {
		// Final, so text form always matches the path used by equals.
		return getPath();
	}

	/**
	 * Whether this path is equal to another one
	 */
	public boolean equals(Object object) {
		// Compares with both separators mapped to '/' so Windows and Unix forms of the same path
		// match; case is not normalized.
		if (object instanceof FilePath) {
			/*canonical representation: forward slashes rather than backslashes*/
			return StringUtils.equal(
					getPath().replace('\\', '/'),
					((FilePath) object).getPath().replace('\\', '/')
			);
		} else {
			return false;
		}
	}

	/**
	 * Hash code implementation
	 */
	public int hashCode() {
		/*canonical representation: forward slashes rather than backslashes*/
		return getPath().replace('\\', '/').hashCode();
	}

}
