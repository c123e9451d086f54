package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupMenuProvider;

import javax.swing.JPopupMenu;

class NodeMappingsPopupListener implements PopupMenuProvider {

  final NodeMappingsWindowlet windowlet;

  NodeMappingsPopupListener(NodeMappingsWindowlet windowlet) {
    this.windowlet = windowlet;
  }

  @Override
  public void populateMenu(JPopupMenu menu, PopupContext c) {
    // The add action is offered only when a runtime and a tree node are both selected. Otherwise
    // the menu is left as it came.
    if (windowlet.selectedItem != null && windowlet.getSelectedNode() != null) {
      menu.add(new AddToRuntimeAction(windowlet, windowlet.selectedItem).getAction());
    }
  }
}
