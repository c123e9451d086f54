package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Builds the collection of "... copy contents" actions that appear in the popup menu of the
 * diagram selector windowlet
 *
 */
class CopyContentsMenuBuilder implements PopupContributor {

  /**
   * Main constructor
   *
   * @param windowlet the owner
   */
  CopyContentsMenuBuilder(DiagramSelectorWindowlet windowlet) {
    this.windowlet = windowlet;
  }

  @Override
  public void addItems(JPopupMenu menu, PopupContext context) {

    RuntimeLayering current = windowlet.selection.getSelectedDiagram();
    // No submenu is added without a selection or when the list holds fewer than two diagrams,
    // because there would be no other diagram to offer.
    if(current == null || windowlet.selection.runtimeView.getSize() <= 1)
      return ;

    JMenu copyMenu = new JMenu("Copy contents to ... ");
    menu.add(copyMenu);

    for (int i = 0; i < windowlet.selection.runtimeView.getSize(); i++) {

      RuntimeLayering other = (RuntimeLayering) windowlet.selection.runtimeView.getElementAt(i);

      // The identity check skips the selected diagram, so the submenu gets one entry for each
      // other diagram in the list.
      if (other != current)
        copyMenu.add(new CreateDerivedDiagramAction(windowlet, current, other).getAction());

    }

  }

  private final DiagramSelectorWindowlet windowlet;

}
