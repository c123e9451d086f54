package com.miretra.util.path;

/**
 * A path entry that names a URL.
 */
public class UrlEntry extends PathEntry {

	public UrlEntry(String path) {
		super(path);
	}

	/**
	 * Saved as the type attribute, so it must stay "url" for saved lists to read back.
	 */
	public String getType() {
		return "url";
	}
}
