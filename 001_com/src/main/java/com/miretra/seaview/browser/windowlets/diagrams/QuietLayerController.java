/*
 * Command dispatcher for the diagram windowlet whose single-click handling does nothing; it is
 * built during the windowlet's constructor.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.layering.actions.CellNode;
import com.miretra.widgets.layering.actions.CommandDispatcher;

class QuietLayerController extends CommandDispatcher {
  
  final DiagramViewerWindowlet windowlet;
  
  public QuietLayerController(DiagramViewerWindowlet windowlet) {
    // Runs inside the windowlet's constructor, so isOverviewAllowed must not depend on subclass
    // fields.
    super(windowlet.browser.getSettings().getLanguagePack().getModel(), true, windowlet.isOverviewAllowed());
    this.windowlet = windowlet;
  }
	
	@Override
	protected void handleCellClick(CellNode cell, boolean updateHighlight) {
	}
  
}
