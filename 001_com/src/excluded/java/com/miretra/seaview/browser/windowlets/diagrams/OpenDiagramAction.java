/*
 * Menu action that moves a layer cell into a chosen diagram. Its label is the diagram's name; a
 * locked diagram gets a " (locked)" suffix and the action is disabled. performAction wraps the
 * cell in a RuntimeNode of the session's layering and applies a LayerMoveCommand to the diagram's
 * model only when canMove allows it.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayerProxy;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.LayerMoveCommand;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.widgets.actions.ButtonAction;

import javax.swing.Action;

class OpenDiagramAction extends ButtonAction {
  final DiagramViewerWindowlet windowlet;
  private final Cell layer;
  private final LayeringRuntime2 diagram;

  OpenDiagramAction(DiagramViewerWindowlet diagramViewerWindowlet, Cell layer, LayeringRuntime2 diagram) {
    super(diagramViewerWindowlet.browser.getApplication().getActionFactory().createAction(diagram.isLocked() ? diagram.getName() + " (locked)" : diagram.getName(), null));
    windowlet = diagramViewerWindowlet;
    this.layer = layer;
    this.diagram = diagram;

    if (diagram.isLocked())
      setActionEnabled(false);
  }

  @Override
  public final void performAction(Action action) {
    RuntimeNode nd = new RuntimeNode(windowlet.getSessionState().getLayering(), null);
    nd.addObject((LayeringItem) layer);

    LayerProxy insertionPoint = null;
    // A layer with children is inserted at its grid; otherwise the insertion point stays null.
    if (layer.hasChildren()) {
      insertionPoint = layer.getGrid();
    }

    LayerMoveCommand moveCmd = new LayerMoveCommand(nd, diagram, insertionPoint);
    if (moveCmd != null && moveCmd.canMove())
      diagram.getModel().update(moveCmd);
  }
}
