/*
 * Project context that displays source. It takes SourceRequest objects through setSourcePaths,
 * looks up action handlers by key, reports whether an external viewer is on, and attaches to a
 * BrowserController.
 */
package com.miretra.seaview.browser;

import com.miretra.seaview.ProjectContext;
import com.miretra.widgets.actions.BoundActionHandler;

public interface SourceViewerHost extends ProjectContext {

	boolean isExternalViewerEnabled();

	void setSourcePaths(SourceViewerManager.SourceRequest request) throws Exception;

	void refreshViewers();

	String getViewSourceIconPath();

	BoundActionHandler getHandler(String key);

	void attachContext(BrowserController context);

}
