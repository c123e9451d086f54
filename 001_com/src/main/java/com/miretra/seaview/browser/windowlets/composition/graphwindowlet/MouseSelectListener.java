package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.widgets.ListenerAttacher;

import java.awt.event.MouseEvent;

/**
 * Takes the host rather than the matrix windowlet, which is passed in but not kept.
 */
class MouseSelectListener
    extends ListenerAttacher
    {  

  final GraphWindowletHost host;

  MouseSelectListener(MatrixWindowlet matrixWindowlet, GraphWindowletHost p) {

    this.host = p;

  }

  @Override
  public void mousePressed(MouseEvent e) {

    // activate the owning windowlet on a click in the matrix
    host.refresh();

  }

}
