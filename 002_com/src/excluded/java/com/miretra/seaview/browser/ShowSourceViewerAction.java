package com.miretra.seaview.browser;

import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.action.BoundActionHandler;

import javax.swing.Action;

/**
 * Opens the viewer named by the "default-viewer" option, and does nothing while the toggle is off.
 */
public class ShowSourceViewerAction extends BoundActionHandler {

	final SourceViewerManager manager;
	
	public ShowSourceViewerAction(SourceViewerManager manager,
			BrowserController controller) {
		
		super(
				controller
						.getApplication()
						.getActionFactory()
						.createAction("Show source viewer...",
								manager.viewerLookup.getTitle()));
		
		this.manager = manager;
	}

	@Override
	public void execute(Action action) {
		if (!manager.getToggleAction().isActive()) {
			return;
		}
		// Only the two known ids open anything. Any other value is ignored, and a missing value is
		// only logged.
		String viewerTask = manager.getViewerProperties().getString( "default-viewer");
		if (viewerTask != null) {
			if (viewerTask.equals("src_langpack_viewer")) {	
				this.manager.controller.getWorkspace().getActionProvider().getAction("src_langpack_viewer").invoke();
			} else if (viewerTask.equals("src_cmdline_viewer")) {
				this.manager.controller.getWorkspace().getActionProvider().getAction("src_cmdline_viewer").invoke();	
			}
		} else {
			HeadwayLogger.info("[WARNING] No source viewer enabled.");
		}
	}
};
