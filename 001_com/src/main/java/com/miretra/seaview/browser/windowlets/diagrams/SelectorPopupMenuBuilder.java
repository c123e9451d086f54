package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Adds to the diagram list's popup a "Copy contents to ..." submenu, with one entry for each other
 * diagram.
 */
class SelectorPopupMenuBuilder implements PopupContributor {

  final DiagramSelectorWindowlet windowlet;

  SelectorPopupMenuBuilder(DiagramSelectorWindowlet windowlet) {
    this.windowlet = windowlet;
  }

  @Override
  public void addItems(JPopupMenu menu, PopupContext context) {
    LayeringRuntime diagrams = windowlet.selectionModel.diagrams;
    LayeringRuntime2 current = windowlet.selectionModel.getSelectedDiagram();
    // Without a selection, or with no other diagram to copy to, no submenu is added.
    if (current == null || diagrams == null || diagrams.getCount() <= 1)
      return;

    // With n diagrams the submenu holds n-1 entries, one for every diagram except the selected
    // one.
    JMenu copyMenu = new JMenu("Copy contents to ... ");
    menu.add(copyMenu);

    for (int i = 0; i < diagrams.getCount(); i++) {
      LayeringRuntime2 other = diagrams.getNode(i);
      // Compared by identity, so only the selected diagram is left out.
      if (other != current)
        copyMenu.add(new DiagramCreateTask(windowlet, current, other).getAction());
    }
  }

}
