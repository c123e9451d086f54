package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.actions.OpRelationBase;

import java.awt.geom.Point2D;

/**
 * This class creates the finalisation undoable operation for a given drag
 * activity.
 */
public class LinkDragActivity extends OpRelationBase {

  DiagramItem source = null;

  DiagramItem target = null;

  final LayeringMouseHandler outer;

  /**
   * @param handler the mouse handler owning the drag
   * @param diagram the diagram being edited
   * @param anchorX x position of the click
   * @param anchorY y position of the click
   */
  public LinkDragActivity(LayeringMouseHandler handler, Diagram diagram, int anchorX, int anchorY) {

    super(diagram);
    this.outer = handler;

    // Source and target are set only while locked with a focus item. Otherwise both stay null and
    // getLabel() creates nothing.
    if (outer.controller.locked && outer.controller.focusItem != null) {
      this.source = outer.controller.focusItem;
      this.target = outer.controller.pickItem(anchorX, anchorY);
    }

  }

  @Override
  public boolean isLeaf() {
    return true;
  }

  /**
   * Creates the relation between the source and target cells if both are
   * cells, then resets the drag state.
   */
  @Override
  public synchronized String getLabel() {

    try {

      // Only a drag from one cell to another creates a relation. The finally resets the drag state
      // even if relationTo throws.
      if (target != null && target instanceof CellNode
          && source != null && source instanceof CellNode)
        relation = ((CellNode) source).relationTo((CellNode) target);

    } finally {

      finishAndReset();

    }

    return null;

  }

  /**
   * Clears the focus item and drag origin and leaves locked mode, so later mouse moves stop
   * updating the drag line.
   */
  public void finishAndReset() {

    // reset state in the selector
    outer.controller.setFocusItem((DiagramItem) null);
    outer.controller.setDragOrigin((Point2D) null);
    outer.controller.locked = false;
    outer.controller.getView().repaint();

  }

}
