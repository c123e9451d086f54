package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.layering.actions.DiagramNode;
import com.miretra.widgets.layering.actions.LayerController;

/**
 * Layer controller that ignores single cell clicks, so a click does not change the highlight
 * through the controller.
 */
class QuietLayerController extends LayerController {
  
  final DiagramViewerWindowlet windowlet;
  
  public QuietLayerController(DiagramViewerWindowlet windowlet) {
    super(windowlet.browser.getSettings().getLanguagePack().getModelSpec(), true, windowlet.isOverviewAllowed());
    this.windowlet = windowlet;
  }
	
	@Override
	protected void handleCellClick(DiagramNode cell, boolean updateHighlight) {
	}
  
}
