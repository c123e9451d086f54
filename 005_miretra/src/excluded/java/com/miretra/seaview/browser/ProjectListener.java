package com.miretra.seaview.browser;

import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.widgets.perspectives.Perspective;

/**
 * Methods for being notified of major events in a {@link ProjectBrowser}.
 */
public interface ProjectListener {

	/**
	 * Called when a new model has been opened in the browser.
	 */
	void projectOpened(Project project);
	
	/**
	 * Called when a model has been (re)loaded.
	 */
	void projectLoaded(Project project);
	
	/**
	 * Called after a comparison; s is null when the comparison was cleared.
	 */
	void projectCompared(Project project, Snapshot s);
	
	/**
	 * Project has been decorated.
	 */
	void projectDecorated(Project project);
	
	/**
	 * Project has been unloaded.
	 */
	void projectUnloaded(Project project);

	/**
	 * Called when a model has been updated.
	 */
	void projectUpdated(Project project);
	
	/**
	 * Called when a model has been closed.
	 */
	void projectClosed(Project project);
	
	/**
	 * Called when a perspective has changed
	 */
	void projectPerspectiveChanged(Perspective perspective);
}
