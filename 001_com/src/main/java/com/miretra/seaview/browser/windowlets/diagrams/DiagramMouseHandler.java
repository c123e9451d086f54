/*
 * Mouse listener for the diagram selector that clears the windowlet's selection model on every
 * press and does nothing on release or any other mouse event.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

class DiagramMouseHandler extends MouseInputAdapter {
  final DiagramSelectorWindowlet windowlet;

  DiagramMouseHandler(DiagramSelectorWindowlet windowlet) {
    this.windowlet = windowlet;
  }

  @Override
  public void mousePressed(MouseEvent e) {
    windowlet.selectionModel.clearSelection();
  }

  @Override
  public void mouseReleased(MouseEvent e) {
  }
}
