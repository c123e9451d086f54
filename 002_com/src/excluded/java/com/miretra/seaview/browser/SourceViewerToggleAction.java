/*
 * Toggle for the source viewer: switching off hides every visibility listener, switching on runs
 * the show action and refreshes from the stored selection.
 */
package com.miretra.seaview.browser;

import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.action.SelectableHandler;

import javax.swing.Action;

public class SourceViewerToggleAction extends SelectableHandler {
	
	final SourceViewerManager manager;
	
	public SourceViewerToggleAction(SourceViewerManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void onSelectionChanged(Action action, boolean selection) {
		if (!isActive()) {
			for (int i = 0; i < manager.listeners.size(); i++) {
				((ViewerVisibilityListener) manager.listeners.get(i)).setVisible(false);
			}
		} else {
			BoundActionHandler handler = manager.getViewerAction("src_viewer");
			// Without either viewer action there is no handler, so nothing is shown or refreshed.
			if (handler != null) {
				handler.execute(null);
				manager.refreshSource();
			}
		}
	}

	public void deactivate() {
		manager.toggleAction.setActive(false, false);
	}

}
