/*
 * Export action for the diagram: registers a canvas snapshot exporter, titles the chooser with the
 * diagram name and then runs the inherited action.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.ViewToggleControl;
import com.miretra.widgets.birdseye.CanvasSnapshot;

import javax.swing.Action;

class SelectInTreeAction extends ViewToggleControl {
	
  final DiagramViewerWindowlet windowlet;
  
	SelectInTreeAction(DiagramViewerWindowlet windowlet, BrowserController bc) {
		super(bc);
    this.windowlet = windowlet;
		// The windowlet builds this action after its canvas, so windowlet.diagram is already set
		// here.
		imageChooser.addExporter(new CanvasSnapshot(windowlet.diagram));
	}
	
	@Override
	public void performAction(Action action) {
		// With no diagram loaded the action does nothing; a diagram without a name keeps the
		// chooser's existing title.
		if (windowlet.diagram != null && windowlet.diagram.getDiagram() != null) {
			String name = windowlet.diagram.getDiagram().getName();
			if (name != null) {
				imageChooser.setTitle(name);
			}
			super.performAction(action);
		}
	}
	
}
