package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.widgets.actions.ButtonAction;

import java.util.List;

import javax.swing.Action;

/**
 * Navigates the region's views to the item that the selected cell's pattern resolves to in the
 * region's hiview. Enabled while the region has a hiview.
 */
class NavigateAction extends ButtonAction {

  final DiagramViewerWindowlet windowlet;

  NavigateAction(DiagramViewerWindowlet windowlet) {
    super(windowlet.browser.getApplication().getActionFactory().createAction("Navigate to selected cell", "find.gif"));
    this.windowlet = windowlet;
  }

  @Override
  public void performAction(Action action) {
    // Without a hiview the pattern cannot be resolved, so nothing happens.
    HierarchyModel view = windowlet.regionalController.getHiView();
    List items = windowlet.diagram.getSelectedItems();
    // Only a single selected cell with a pattern can be navigated to.
    if (view == null || items == null || items.size() != 1 || !(items.get(0) instanceof LayeringCell))
      return;
    LayeringCell cell = (LayeringCell) items.get(0);
    if (!cell.hasPattern())
      return;

    // The pattern is resolved against the current hiview. When no node is found there, nothing is
    // broadcast.
    HiNode node = windowlet.browser.getSettings().getLanguagePack().getModel().resolveView(cell.getPattern(), view);
    if (node != null) {
      // The windowlet is given as the request's source.
      windowlet.regionalController.broadcast(new GraphRequest(windowlet, node));
    }
  }

}
