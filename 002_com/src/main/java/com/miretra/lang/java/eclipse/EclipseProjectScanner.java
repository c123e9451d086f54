/*
 * Walks a folder tree and gathers the ProjectEntry list of every directory whose .classpath
 * ClasspathParser can read. scan clears earlier results first. disableProject and removeProject
 * then edit that list by output path. getClasses builds a ClassCollection from the output paths of
 * enabled entries, and getSourceFolders builds a SourceSet of all entries' source folders.
 */
package com.miretra.lang.java.eclipse;

import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.source.SourceSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scan the provided folder for Eclipse projects
 */
public class EclipseProjectScanner {

	List<ProjectEntry> entries = new ArrayList<ProjectEntry>();

	public ClassCollection getClasses() {

		List l = new ArrayList();

		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).path != null && entries.get(i).isEnabled())
				l.add(entries.get(i).path);
		}

		return ClassCollection.fromList(l, null);
	}

    public SourceSet getSourceFolders() {
        SourceSet folders = new SourceSet();

        for (int i = 0; i < entries.size(); i++) {
			// The enabled flag is not checked here, so disabled entries still contribute source
			// folders.
			if (entries.get(i).output != null)
				folders.add(entries.get(i).output);
		}

        return folders;
    }

    public void scan(File dir) {
		entries.clear();
		scanDirectory(dir);
	}

	private void scanDirectory(File f) {
		// Eclipse's .metadata folder is never entered.
		if (!f.isDirectory() || f.getName().equals(".metadata")) return;
		try {
			ClasspathParser p = new ClasspathParser(f);
			entries.addAll(p.getEntries());
			// Only recurse into a project if it is pom based
			File pom = new File(f,"pom.xml");
			// A project without pom.xml ends the walk at that folder; with one, its subfolders are
			// scanned too. Folders with no .classpath, or an unreadable one, are also descended
			// into.
			if(!pom.exists()) return;
		}
		catch (MissingClasspathException ue) {
			// no action
		}
		catch (Exception e) {
			HeadwayLogger.info("Invalid Eclipse Project " + f.getAbsolutePath());
		}

		// Folders that cannot be listed give null here and are skipped.
		File[] dirs = f.listFiles();
		if (dirs == null) return;

		for (File child : dirs) {
			if (child.isDirectory()) scanDirectory(child);
		}
	}

	public List<ProjectEntry> getEntries() {
		return entries;
	}

	public void disableProject(String project) {
		// Only the first entry whose path equals project changes; a null project changes nothing.
		for (int i = 0; project != null && i < entries.size(); i++) {
			if (project.equals(entries.get(i).path)) {
				entries.get(i).setEnabled(false);
				break;
			}
		}
	}

	public void removeProject(String project) {
		for (int i = 0; project != null && i < entries.size(); i++) {
			if (project.equals(entries.get(i).path)) {
				entries.remove(i);
				break;
			}
		}
	}

}
