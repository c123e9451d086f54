/*
 * Gives browser code one access point to the shared browser view, log sink, action lookup,
 * perspective frames, task progress panel, metrics configuration and context class.
 */
package com.miretra.seaview.browser;

import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.frames.PerspectivesPanel;
import com.miretra.widgets.progress.TaskProgressPanel;

public interface BrowserContext {
	
	BrowserView getBrowserView();

	LogSink getLogSink();

	ActionProvider getActionProvider();
	
	PerspectivesPanel getPerspectives();
	
	PerspectiveFrame getPerspective(String id);
	
	void registerPerspective(PerspectiveFrame target);
	
	TaskProgressPanel getTaskProgressPanel();
	
	MetricsConfig getMetricsConfig();
	
	Class getContextClass();

}
