/*
 * When the mouse leaves the canvas, clears the hover highlight.
 */
package com.miretra.widgets.layering.actions;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ViewExitAdapter extends MouseAdapter {

  final SelectionController controller;

  final LayeringMouseHandler handler;

  ViewExitAdapter(LayeringMouseHandler parent, SelectionController controller) {
    super();
    handler = parent;
    this.controller = controller;
  }

  @Override
  public void mouseExited(MouseEvent e) {

    controller.highlightItem((DiagramItem) null);

    // Ends an unfinished link drag: finishAndReset clears the focus item, the drag origin and the
    // lock.
    if (controller.locked)
      new LinkDragActivity(handler, controller.canvas.getDiagram(), e.getX(), e.getY()).finishAndReset();

  }

}
