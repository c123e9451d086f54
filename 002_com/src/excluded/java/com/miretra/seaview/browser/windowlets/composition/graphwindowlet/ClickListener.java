/*
 * Mouse handler the matrix mode attaches to its view; every mouse press on the view calls activate
 * on the hosting graph windowlet.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.widgets.MouseHandler;

import java.awt.event.MouseEvent;

class ClickListener extends MouseHandler {

 
  final MatrixModeWindowlet owner;
  
  private final GraphHost parent;
  
  ClickListener(MatrixModeWindowlet owner, GraphHost parent) {
    this.owner = owner;
    this.parent = parent;
  }
  
  @Override
  public void mousePressed(MouseEvent e) {

    parent.activate();

  }
  
}
