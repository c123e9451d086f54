package com.miretra.util.path;

/**
 * A source file found for a viewer request: the path entry of the file, which also carries the
 * line to show.
 */
public class SourceEntry {

	private final PathEntry pathEntry;

	/**
	 * The line to show is read from the entry, not kept here.
	 */
	public SourceEntry(PathEntry pathEntry) {
		this.pathEntry = pathEntry;
	}

	public PathEntry getPathEntry() {
		return pathEntry;
	}
}
