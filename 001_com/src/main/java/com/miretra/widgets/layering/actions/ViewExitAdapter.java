package com.miretra.widgets.layering.actions;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ViewExitAdapter extends MouseAdapter {

  final SelectionController view;

  final LayeringMouseHandler handler;

  ViewExitAdapter(LayeringMouseHandler parent, SelectionController view) {
    super();
    handler = parent;
    this.view = view;
  }

  /**
   * Ends the drag through finishAndReset alone, without run(), so leaving the view never creates a
   * relation.
   */
  @Override
  public void mouseExited(MouseEvent e) {

    view.highlightItem((DiagramItem) null);

    if (view.locked)
      new LinkDragActivity(handler, view.canvas.getDiagram(), e.getX(), e.getY()).finishAndReset();

  }

}
