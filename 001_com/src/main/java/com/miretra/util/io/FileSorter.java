package com.miretra.util.io;

import java.io.File;
import java.util.Arrays;

/**
 * Puts files into a stable order (by name), so that a directory is scanned the same way on each run
 */
public class FileSorter {

	/** Sorts the files in place by name */
	public static void sort(File[] files) {
		// File compares by abstract pathname, so case follows the platform's rules.
		Arrays.sort(files);
	}
}
