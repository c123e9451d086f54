/*
 * File chooser filter that shows directories, so the user can browse, and files whose names end in
 * lowercase .xml.
 */
package com.miretra.tools.build;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class XmlFileFilter extends FileFilter {

	final OpenProjectAction owner;

	XmlFileFilter(OpenProjectAction o) {
		owner = o;
	}

	@Override
	public boolean accept(File f) {
		return f != null && (f.getName().endsWith(".xml") || f.isDirectory());
	}

	@Override
	public String getDescription() {
		return "XML configuration files";
	}

}
