package com.miretra.util.path;

import com.miretra.util.io.FilePaths;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
 * Represents a list of File or jar entries
 */
public class PathList {

	private final List entries = new ArrayList();

	/**
	 * Add a file entry to the path list
	 */
	public void addFile(String jarFile) {
		entries.add(new FileEntry(jarFile));
	}

	/**
	 * Add a file entry for the file
	 */
	public void add(File file) {
		addFile(file.getPath());
	}

	/**
	 * Whether a file entry names the file
	 */
	public boolean contains(File file) {
		for (int i = 0; i < entries.size(); i++) {
			Object entry = entries.get(i);
			if (entry instanceof FileEntry && ((FileEntry) entry).getFile().equals(file))
				return true;
		}
		return false;
	}

	/**
	 * Replace the entry at index with a file entry for the file
	 */
	public void set(int index, File file) {
		entries.set(index, new FileEntry(file.getPath()));
	}

	/**
	 * Get the raw list
	 */
	public List getEntries() {
		return entries;
	}

	/**
	 * Get the entry at index
	 */
	public PathEntry getEntry(int index) {
		return (PathEntry) entries.get(index);
	}

	/**
	 * Copy from another path list
	 */
	public void copyFrom(PathList pathList) {
		// Copies the entries, not the list, so later changes to either list do not affect the
		// other.
		entries.clear();
		if (pathList != null)
			entries.addAll(pathList.getEntries());
	}

	/**
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		if (obj instanceof PathList) {
			PathList pathList = (PathList) obj;

			if (entries.size() == pathList.entries.size()) {
				for (int i = 0; i < entries.size(); i++) {
					PathEntry pathEntry = (PathEntry) entries.get(i);
					// Element-wise in order, so the same entries in a different order are not
					// equal.
					if (!pathList.getEntry(i).matches(pathEntry))
						return false;
				}

				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Load from XML element
	 */
	public boolean loadFrom(Element element, File parent) {
		entries.clear();

		if (element != null) {
			// Elements named other than pathentry are skipped.
			List children = element.getChildren("pathentry");
			for (Iterator iter = children.iterator(); iter.hasNext();) {
				Element child = (Element) iter.next();
				String path = XmlUtils.getRequiredAttribute(child, "path").getValue();
				String type = XmlUtils.getRequiredAttribute(child, "type").getValue();

				// File paths that already exist as given are kept; others are resolved against parent.
				if (parent != null && "file".equals(type) && !new File(path).exists()) {
					try {
						path = new File(parent, path).getCanonicalPath();
					} catch (Exception e) {
						// Falls back to the absolute form when canonicalization fails.
						path = new File(parent, path).getAbsolutePath();
					}
				}

				// entries of an unknown type are ignored
				if ("file".equals(type)) {
					entries.add(new FileEntry(path));
				} else if ("url".equals(type)) {
					entries.add(new UrlEntry(path));
				}
			}
			// Returns true even if no entries were loaded; false only for a null element.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Save to XML element
	 */
	public void saveTo(Element parentElement, String basepath) {
		for (int i = 0; i < entries.size(); i++) {
			PathEntry pathEntry = ((PathEntry) entries.get(i));
			Element child = XmlUtils.addChildElement(parentElement, "pathentry");

			XmlUtils.setAttribute(child, "type", pathEntry.getType());
			if (basepath != null && "file".equals(pathEntry.getType())) {
				// File paths are written relative to basepath so a saved list can be moved with it.
				XmlUtils.setAttribute(child, "path", FilePaths.relativePath(new File(basepath), new File(pathEntry.getPath())));
			} else {
				XmlUtils.setAttribute(child, "path", pathEntry.getPath());
			}
		}
	}
}
