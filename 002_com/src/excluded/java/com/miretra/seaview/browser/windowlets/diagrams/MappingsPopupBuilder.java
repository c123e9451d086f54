package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import javax.swing.JPopupMenu;

class MappingsPopupBuilder implements PopupContributor {

  final NodeMappingsWindowlet windowlet;

  MappingsPopupBuilder(NodeMappingsWindowlet windowlet) {
    this.windowlet = windowlet;
  }

  /**
   * The menu item for this action given an popup.
   */
  @Override
  public void addItems(JPopupMenu popup, PopupContext ctx) {

    // The "Add to" item is added only when an item is selected and a tree node is selected, so
    // the action has something to link.
    if (windowlet.selectedItem != null) {

      HiNode layering = windowlet.getSelectedNode();
      if (layering != null) {

        popup.add(new AddMappingAction(windowlet, windowlet.selectedItem).getAction());

      }

    }
  }

}
