package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.commands.ExpandCommand;
import com.miretra.widgets.layering.connector.DoubleClickActivator;
import com.miretra.widgets.layering.connector.RowNode;

/**
 * Handles a double-click on a diagram cell by physically expanding the cell.
 */
class DiagramCellActivator
    extends DoubleClickActivator {

  final DiagramViewerWindowlet windowlet;

  public DiagramCellActivator(DiagramViewerWindowlet windowlet) {
    // The windowlet's browserController is read here, so this object needs a current session with
    // a model when it is created.
    super(windowlet.browserController.getSessionManager().getCurrentSession().getModel(), true);
    this.windowlet = windowlet;
  }

  /**
   * Physically expands the given cell.
   */
  @Override
  protected void openCell(RowNode node, boolean isLeftClick) {
    ExpandCommand pem = windowlet.createExpandAction(node.getCell());
    // Runs through the edit manager rather than directly, so the change reaches applyEdit
    // listeners like other edits.
    pem.getDiagram().getEditManager().execute(pem);
  }
}
