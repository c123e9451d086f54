/*
 * Runnable holding a menu and a mouse event; run shows the menu on the event's component at the
 * event's coordinates, and it is passed to SwingUtilities.invokeLater.
 */
package com.miretra.widgets.export;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Runnable that shows menu.
 */
class PopupShowThread extends Thread {
  
  final CopyPopupMenuProvider owner;
  PopupShowThread(CopyPopupMenuProvider owner,JPopupMenu menu, MouseEvent event) {
    super();
    this.owner = owner;
    this.menu = menu;
    this.event = event;
  }

  @Override
  public void run() {
    menu.show(event.getComponent(), event.getX(), event.getY());
  }

  private final JPopupMenu menu;
  private final MouseEvent event;
}
