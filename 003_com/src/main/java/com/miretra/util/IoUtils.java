package com.miretra.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * This class is a mini-library of IO-related utilities.
 */
public class IoUtils {

	/**
	 * Silently closes the specified stream (if it is not <code>null</code>).
	 */
	public static void closeQuietly(OutputStream stream) {
		// A null argument makes close() throw NullPointerException, which this catch swallows
		// along with any IOException, so callers may pass a stream that was never opened.
		try {
			stream.close();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Silently closes the specified stream (if it is not <code>null</code>).
	 */
	public static void closeQuietly(InputStream stream) {
		try {
			stream.close();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Silently closes the specified reader (if it is not <code>null</code>).
	 */
	public static void closeQuietly(Reader reader) {
		try {
			reader.close();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Silently closes the specified writer (if it is not <code>null</code>).
	 */
	public static void closeQuietly(Writer writer) {
		try {
			writer.close();
		} catch (Exception ignored) {
		}
	}
}
