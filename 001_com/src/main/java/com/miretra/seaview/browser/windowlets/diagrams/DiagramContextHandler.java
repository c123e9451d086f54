package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import javax.swing.JPopupMenu;

/**
 * Fills the diagram viewer's popup with its fixed action groups: expanding, the cell actions,
 * zooming and the viewing options.
 */
class DiagramContextHandler implements PopupContributor {

  final DiagramViewerWindowlet windowlet;

  private final BrowserController controller;

  DiagramContextHandler(DiagramViewerWindowlet windowlet, BrowserController controller) {
    this.windowlet = windowlet;
    this.controller = controller;
  }

  @Override
  public void addItems(JPopupMenu menu, PopupContext context) {
    // Physical expansion is offered only where the overview is allowed.
    if (windowlet.isOverviewAllowed()) {
      // The separator is added inside the branch, so a disallowed overview leaves no leading
      // separator.
      menu.add(windowlet.physicalExpandAction.getAction());
      menu.addSeparator();
    }
    // The items are added in the same fixed order on every popup. The context is not consulted, so
    // the menu never depends on where the click was.
    menu.add(windowlet.propertiesAction.getAction());
    menu.add(windowlet.referenceAction.getAction());
    menu.addSeparator();
    // These are shared Action objects, so each menu item follows the action's enabled state and
    // name.
    menu.add(windowlet.actions.zoomInAction.getAction());
    menu.add(windowlet.actions.zoomOutAction.getAction());
    menu.add(windowlet.actions.zoomToFitAction.getAction());
    menu.addSeparator();
    // the viewing options, as the view menu has them
    menu.add(windowlet.actions.reset.getAction());
    menu.add(windowlet.actions.clearAll.getAction());
    menu.addSeparator();
    menu.add(windowlet.actions.showPreview.getAction());
    menu.add(windowlet.actions.alignRanks.getAction());
    menu.add(windowlet.actions.exportCells.getAction());
    menu.addSeparator();
    menu.add(windowlet.actions.sortCells.getAction());
    menu.add(windowlet.actions.selectAll.getAction());
    menu.addSeparator();
    menu.add(windowlet.actions.grayOutEmpty.getAction());
  }

}
