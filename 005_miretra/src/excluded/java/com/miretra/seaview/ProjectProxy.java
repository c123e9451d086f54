package com.miretra.seaview;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Something with which a model serialized at different times can be
 * identified.
 */
public abstract class ProjectProxy {

/**
 * A file-backed project without a file gives null. Any other Project is cast to Snapshot and
 * throws ClassCastException if it is not one.
 */
public static ProjectProxy forModel(Project model) {

	if (model instanceof FileBackedProject) {
		FileBackedProject fb = (FileBackedProject)model;
		if (fb.getFile() != null)
			return new FileProxy(fb.getFile());
		else
			return null;
	} else
		return new ServerProxy((Snapshot)model);
}

/**
 * Creates a proxy from a URL or, failing that, from an existing file path.
 */
public static ProjectProxy fromString(String s) {
	// A URL is tried first. Otherwise only an existing regular file is accepted, and any other
	// string gives null and a log line.
	try {
		return new ServerProxy(s);
	} catch (MalformedURLException e) {
		try {
			File f = new File(s);
			if (f.exists() && f.isFile())
				return new FileProxy(f);
		} catch (Exception e1) {
		}
	}

	HeadwayLogger.info("Bad project proxy string: " + s);
	return null;
}

public abstract String describe();

}
