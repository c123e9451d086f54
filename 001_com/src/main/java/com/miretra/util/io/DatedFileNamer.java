package com.miretra.util.io;

import java.io.File;
import java.util.Calendar;

/**
 * Allows generation of file names to store objects on disk
 */
public class DatedFileNamer {

	/**
	 * Constructor.
	 *
	 * @param prefix Prefix to add to filename, may be null
	 */
	public DatedFileNamer(String prefix, String suffix) {
		this.prefix = prefix;
		this.suffix = suffix;
	}

	/**
	 * Generates a new name for saving a file under a directory
	 *
	 * @param dir Directory to store backup under
	 * @return name of new backup file
	 */
	public File nextFile(File dir) {
		return nextFile(dir, Calendar.getInstance());
	}

	public File nextFile(File dir, Calendar date) {
		StringBuffer name = new StringBuffer();
		if (prefix != null) {
			name.append(prefix);
		}

		name.append(date.get(Calendar.YEAR));
		// Calendar months start at 0, hence the +1; example name 20240307.
		name.append(twoDigits(date.get(Calendar.MONTH) + 1));
		name.append(twoDigits(date.get(Calendar.DATE)));
		File candidate = candidateFile(dir, name.toString());
		if (candidate == null) {
			// Date taken, so try the time down to the minute, e.g. 20240307_0915.
			name.append("_");
			name.append(twoDigits(date.get(Calendar.HOUR_OF_DAY)));
			name.append(twoDigits(date.get(Calendar.MINUTE)));

			candidate = candidateFile(dir, name.toString());
			if (candidate == null) {
				name.append("_");

				// no more files for current minute - grab the first unused numbered file
				for (int i = 2; i < Integer.MAX_VALUE; ++i) {
					candidate = candidateFile(dir, name.toString() + i);
					if (candidate != null) {
						return candidate;
					}
				}
			}
		}

		// Null only if every number up to the integer maximum is taken.
		return candidate;
	}

	private String twoDigits(int i) {
		if (i < 10) {
			return "0" + i;
		} else {
			return "" + i;
		}
	}

	private File candidateFile(File dir, String base) {
		if (suffix != null) {
			base = base + suffix;
		}

		File file = new File(dir, base);
		// Checking and later creating are separate steps, so two callers can get the same name.
		if (!file.exists()) {
			return file;
		} else {
			return null;
		}
	}

	/**
	 * Prefix to file name. May be null
	 */
	private final String prefix;

	/**
	 * Suffix
	 */
	private final String suffix;

}
