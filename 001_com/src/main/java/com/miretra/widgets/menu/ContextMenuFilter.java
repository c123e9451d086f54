package com.miretra.widgets.menu;

import javax.swing.JPopupMenu;

/**
 * Adds its entries to a context menu that is about to show.
 */
public interface ContextMenuFilter {

  /**
   * Called while the popup is being built, before it shows; entries added here appear in it.
   */
  void populateMenu(JPopupMenu popup, ContextMenuEvent e);
}
