/*
 * Physically expands the single selected diagram cell. updateEnabled turns the action on only for
 * one expandable cell on a shown diagram, and execute builds the command through the windowlet and
 * runs it on that diagram's edit manager.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.commands.ExpandCommand;
import com.miretra.foundation.layering.commands.PhysicalExpandCommand;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.action.BoundActionHandler;

import javax.swing.Action;

/**
 * Physically expands the selected cell of the diagram.
 */
class PhysicalExpandAction
    extends
    BoundActionHandler {

  final DiagramViewerWindowlet windowlet;

  PhysicalExpandAction(DiagramViewerWindowlet windowlet) {
    super(windowlet.browserController.getWorkbench().getActionRegistry().createAction("Physically expand"));
    this.windowlet = windowlet;
  }

  public void updateEnabled(LayeringItem[] nodes) {
    boolean enabled = false;
    // Two selected items, or one selected item that is not a LayeringCell, leave the action
    // disabled.
    if (nodes != null &&
        nodes.length == 1 &&
        nodes[0] instanceof LayeringCell) {

      LayeringCell cell = (LayeringCell) nodes[0];

      Object expandability =
          ExpandCommand.getExpandability(cell, windowlet.regionalController.getBrowserController()
              .getSessionManager().getCurrentSession().getModel());

      // Any expandability other than EXPANDABLE keeps the action disabled.
      enabled =
          expandability.equals(
              ExpandCommand.EXPANDABLE);
    }

    // only enabled while a diagram is shown
    setEnabledState(windowlet.diagramView.getDiagram() != null && enabled);
  }

  /**
   * Physically expands the first selected cell.
   */
  @Override
  public void execute(Action ap) {
    PhysicalExpandCommand pem = null;
    try {
      // Takes the first selected item; an empty selection, a non-cell item or a failure while
      // building the command is logged and leaves pem null, so nothing runs.
      pem =
          windowlet.createExpandAction(
              (LayeringCell) windowlet.diagramView
                  .getSelectedItems().get(0));
    }
    catch (Exception ident) {
      HeadwayLogger.info(
          "Non-critical error around PhysicallyExpandMenuHandler in DiagramViewer. Ignoring");
    }
    if (pem != null) {
      pem.getDiagram().getEditManager().execute(pem);

    }
  }
}
