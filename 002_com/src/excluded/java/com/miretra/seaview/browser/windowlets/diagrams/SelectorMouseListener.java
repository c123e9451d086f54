/*
 * Mouse listener for the diagram selector that asks the windowlet's selection to refresh on every
 * mouse press. Mouse releases are overridden to do nothing.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Refreshes the diagram selection when the mouse is pressed
 *
 */
class SelectorMouseListener extends MouseInputAdapter {
  
  SelectorMouseListener(DiagramSelectorWindowlet windowlet) {
    this.windowlet = windowlet;
  }
  
  @Override
  public void mousePressed(MouseEvent e) {
    windowlet.selection.refreshSelection();
  }
  
  
  @Override
  public void mouseReleased(MouseEvent e) {
  }
  
  final DiagramSelectorWindowlet windowlet;

}
