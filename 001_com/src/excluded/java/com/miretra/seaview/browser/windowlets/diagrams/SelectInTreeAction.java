package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.ViewToggleControl;
import com.miretra.widgets.panes.sync.DiagramTreeSync;

import javax.swing.Action;

class SelectInTreeAction extends ViewToggleControl {
	
  final DiagramViewerWindowlet windowlet;
  
	SelectInTreeAction(DiagramViewerWindowlet windowlet, BrowserController bc) {
		super(bc);
    this.windowlet = windowlet;
		view.setSync(new DiagramTreeSync(windowlet.diagram));
	}
	
	@Override
	public void run(Action action) {
		// Does nothing without a loaded model; a null model name keeps the previous title.
		if (windowlet.diagram != null && windowlet.diagram.getModel() != null) {
			String name = windowlet.diagram.getModel().getName();
			if (name != null) {
				view.setTitle(name);
			}
			super.run(action);
		}
	}
	
}
