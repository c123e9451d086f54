package com.miretra.widgets.pathlist;

import com.miretra.util.cancel.CancellableThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Background thread that turns the files picked in the Add dialog into paths to add, collecting
 * them in found for the panel's onFinished. Depending on the search chooser's active filter, it
 * keeps each existing path, collects every .jar file below it, or collects bin, classes and build
 * directories a few levels down.
 */
class ScanTask extends CancellableThread {

	final List found = new ArrayList();
	final File[] files;
	final PathListPanel owner;


	ScanTask(PathListPanel owner, File[] files) {
		super(owner);
		this.owner = owner;
		this.files = files;
	}


	@Override
	public void execute() {
		for (int i = 0; i < files.length; i++) {
			File path = files[i];
			// For a picked path such as dir/lib/lib that does not exist, its name matches its
			// parent's name, so dir/lib is used instead.
			if (!path.exists() && path.getName().equals(path.getParentFile().getName())) {
				path = path.getParentFile();
			}

			if (path.exists()) {
				if (owner.searchChooser.getFileFilter() instanceof JarSearchFilter) {
					scanForJars(path, 0);
				} else if (owner.searchChooser.getFileFilter() instanceof WorkspaceFilter) {
					scanForBinDirs(path, 0);
				} else {
					found.add(path);
				}
			}
		}
	}


	private void scanForJars(File dir, int depth) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					scanForJars(files[i], depth + 1);
				} else if (files[i].getName().toLowerCase().endsWith(".jar")) {
					found.add(files[i]);
				}
			}
		}
	}


	private void scanForBinDirs(File dir, int depth) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					// check if it's a bin?
					String name = files[i].getName().toLowerCase();
					if ("bin".equals(name) || "classes".equals(name) || "build".equals(name)) {
						found.add(files[i]);
					} else if (depth < 3) {
						scanForBinDirs(files[i], depth + 1);
					}
				}
			}
		}
	}

}
