/*
 * Runnable, queued on the Swing event thread, that asks the current BrowserController to open the
 * given path as a project file.
 */
package com.miretra.assemblies.build;

import com.miretra.seaview.browser.BrowserController;

import java.io.File;

class OpenProjectTask implements Runnable {

	final OpenProjectHandler owner;
	private final String path;

	/**
	 * @param openProjectHandler
	 */
	OpenProjectTask(OpenProjectHandler openProjectHandler, String path) {
		this.owner = openProjectHandler;
	
		this.path = path;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		BrowserController.getInstance().openProject(new File(path));
	}
}
