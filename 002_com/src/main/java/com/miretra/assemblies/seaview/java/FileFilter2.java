package com.miretra.assemblies.seaview.java;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for a Maven pom: directories, so the chooser can be browsed, and files named
 * pom.xml in any case.
 */
class FileFilter2 extends FileFilter {

	@Override
	public boolean accept(File f) {
		// Directories must pass, or the chooser could not move into them. The name test ignores
		// case, so "POM.XML" passes.
		if (f.isDirectory())
			return true;
		else
			return f.getName().toLowerCase().equals("pom.xml");
	}

	@Override
	public String getDescription() {
		return "Select the pom.xml file in local project";
	}

}
