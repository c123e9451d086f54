/*
 * Chooser filter that shows all directories, so the user can browse into them, plus files whose
 * name ends in one of seven archive extensions.
 */
package com.miretra.lang.java.classpath;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ArchiveFileFilter extends FileFilter {
	
	@Override
	public boolean accept(File file) {
		
		if (file.isDirectory()) {
			return true;
		}
		
		// Lowercasing makes the match case-insensitive, so LIB.JAR is accepted.
		String name = file.getName().toLowerCase();
		
		if (name.endsWith(".jar") || name.endsWith(".ear") || name.endsWith(".war") || name.endsWith(".zip") || name.endsWith(".sar") || name.endsWith(".hpi") || name.endsWith(".rar")) {
			return true;
		} else {
			return false;
		}
		
	}
	
	@Override
	public String getDescription() {
		return "Directories and/or archives (*.jar, *.war, *.ear, *.zip) containing .class files";
	}
	
}
