package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.widgets.MouseListenerAdapter;

import java.awt.event.MouseEvent;

/**
 * Takes the host rather than the matrix windowlet, which is passed in but not kept.
 */
class MouseSelectListener
    extends MouseListenerAdapter
    {  

  final GraphPaneHost host;

  MouseSelectListener(MatrixWindowlet matrixWindowlet, GraphPaneHost p) {

    this.host = p;

  }

  @Override
  public void mousePressed(MouseEvent e) {

    // activate the owning windowlet on a click in the matrix
    host.activateWindowlet();

  }

}
