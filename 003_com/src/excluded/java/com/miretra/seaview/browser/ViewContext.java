/*
 * Declares what a browser view can reach through its context: the source viewer host, navigation
 * and browser actions, the perspectives toolbar and frames looked up by name, the job progress
 * panel, metrics configuration and a context type.
 */
package com.miretra.seaview.browser;

import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.widgets.blocking.JobProgressPanel;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.frames.PerspectivesPanel;

/**
 * Access to the browser's settings, actions and services.
 */
public interface ViewContext {
	
	SourceViewerHost getLayoutSettings();
	
	NavigationActions getDisplaySettings();
	
	BrowserActions getCommandRegistry();
	
	PerspectivesPanel getToolbar();
	
	PerspectiveFrame getAction(String name);
	
	void registerAction(PerspectiveFrame frame);
	
	JobProgressPanel getRuntimeService();
	
	MetricsConfig getMetricsConfig();
	
	Class getContextType();

}
