/*
 * Background task, started by each add action, that turns the chosen files into classpath entries
 * collected in foundJars for the panel's onFinished to append. For each existing pick it tests the
 * panel's chooser filter: JarFolderMode gathers every .jar below the folder, WorkspaceMode gathers
 * bin, build and classes directories, and otherwise the pick itself is kept, with a directory
 * possibly searched for a .class file first. A directory found empty of classes is removed again
 * and reported on the event thread through NotFoundMessage.
 */
package com.miretra.lang.java.classpath;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.cancel.CancellableThread;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

class FolderScanThread extends CancellableThread {
	
	final File[] files;
	final List<File> foundJars = new ArrayList<File>();
	
	FolderScanThread(ClasspathPanel panel, File[] files) {
		
		super(panel);
		
		this.panel = panel;
		
		this.files = files;
		
	}
	
	@Override
	public void execute() {
		
		for (int i = 0; i < this.files.length; i++) {
			
			File file = this.files[i];
			
			// A pick that does not exist but shares its parent's name, such as /work/lib/lib, is
			// taken as its parent /work/lib.
			if ((!file.exists()) && (file.getName().equals(file.getParentFile().getName()))) {
				file = file.getParentFile();
			}
			// Picks that still do not exist are skipped without a message.
			if (file.exists()) {
				
				// the chooser's current filter decides how the selected folder is scanned
				if (panel.selector.getFileFilter() instanceof JarFolderMode) {
					
					this.scanJars(file, 0, new ArrayList());
					
				} else if (this.panel.selector.getFileFilter() instanceof WorkspaceMode) {
					
					this.scanWorkspace(file, 0);
					
				} else {
					
					this.foundJars.add(file);
					
					if (!this.found && (file.isDirectory())) {
						
						this.found = this.containsClassFile(file);
						String path = file.getAbsolutePath();
						if (!this.found) {
							this.foundJars.remove(file);
							// The dialog is posted to the event thread because this code runs on
							// the scan thread.
							SwingUtilities.invokeLater(new NotFoundMessage(this, path));
						}
						
					}
					
				}
				
			}
			
		}
		
	}
	
	final ClasspathPanel panel;
	
	/**
	 * Set once a checked directory holds a class file; while it is true, later directories in the
	 * same run are kept without searching.
	 */
	private boolean found = false;
	/**
	 * Depth-first search that stops at the first name ending in .class (case-sensitive); an
	 * unreadable directory, where listFiles returns null, counts as empty.
	 */
	private boolean containsClassFile(File file) {
		
		if (file.isDirectory()) {
			
			File[] files = file.listFiles();

			if (files == null) {
				return false;
			}
			
			for (File f : files) {
				
				if (this.containsClassFile(f)) {					
					return true;
				}
				
			}
			
		} else if (file.getName().endsWith(".class")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Recursively collects canonical .jar files; visited holds canonical folders so a link back to
	 * a visited folder is not walked again, and a jar reached by two paths is added once.
	 */
	private void scanJars(File folder, int depth, List<File> visited) {
		
		File[] files = folder.listFiles();
		
		try {
			visited.add(folder.getCanonicalFile());
		} catch (IOException e) {
		}
		
		if (files == null)
			return;
		
		for (int i = 0; i < files.length; i++) {
			
			if (files[i].isDirectory()) {
				
				try {
					// The subfolder is checked and recorded before descending, so a cycle stops
					// here.
					if (visited.contains(files[i].getCanonicalFile())) {
						continue;
					}
					visited.add(files[i].getCanonicalFile());
				} catch (IOException e) {
				}
				
				this.scanJars(files[i], depth + 1, visited);
				
			} else {
				
				if (files[i].getName().toLowerCase().endsWith(".jar")) {
					try {
						if (!this.foundJars.contains(files[i].getCanonicalFile())) {
							this.foundJars.add(files[i].getCanonicalFile());
						}

					} catch (IOException e) {
						
						// A jar whose canonical form cannot be built is logged and left out.
						if (files[i] != null) {
							HeadwayLogger.info("cannot create canonical form of file " + files[i].getAbsolutePath());
						}
						
					}
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Collects directories named bin, classes or build in any case without entering them; other
	 * directories are searched while depth < 3, e.g. root/a/b/c/bin is found but root/a/b/c/d/bin
	 * is not.
	 */
	private void scanWorkspace(File folder, int depth) {
		
		File[] files = folder.listFiles();
		
		if (files == null) return;
		
		for (int i = 0; i < files.length; i++) {
			
			if (files[i].isDirectory()) {
				
				String name = files[i].getName().toLowerCase();
				if ("bin".equals(name) || "classes".equals(name) || "build".equals(name)) {
					
					this.foundJars.add(files[i]);
					
					
				} else {
					
					if (depth < 3) {
						this.scanWorkspace(files[i], depth + 1);
					}
					
				}
				
			}
			
		}
		
	}
	
}
