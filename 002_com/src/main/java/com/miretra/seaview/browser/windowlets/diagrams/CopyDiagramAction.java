/*
 * Menu action that places a copy of a layering cell into a given diagram. It is labelled with the
 * diagram's name, and for a locked diagram it gets a "(locked)" suffix and starts disabled.
 * Running it copies the target into a fresh LSRCell on the session runtime. It then applies a
 * LayerMoveCommand to the diagram's model.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.ModelNode;
import com.miretra.foundation.layering.runtime.LayerMoveCommand;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.widgets.actions.ButtonAction;

import javax.swing.Action;

class CopyDiagramAction extends ButtonAction {

  CopyDiagramAction(DiagramViewerWindowlet windowlet, LayeringCell target,
      RuntimeLayering diagram) {

    super(windowlet.browser.getApplication().getActionFactory().createAction(
        diagram.isLocked() ? diagram.getName() + " (locked)" : diagram.getName(),
        null));
    this.windowlet = windowlet;

    this.target = target;
    this.diagram = diagram;

    // The lock is checked only at construction, so a diagram locked later keeps the action
    // enabled.
    if (diagram.isLocked())
      setActionEnabled(false);

  }

  @Override
  public final void performAction(Action action) {  

    // The command is given this fresh copy rather than target itself.
    LSRCell cell = new LSRCell(windowlet.getSessionState().getRuntime(), null);
    cell.copyFrom((LayeringItem) target);

    // Stays null when the target has no sub-grid, so the command is built without one.
    ModelNode node = null; 

    // Link through the item's sub-grid when it has one
    
    if (target.hasSubGrid()) 
      node = target.getSubGrid();
    
    LayerMoveCommand link = new LayerMoveCommand(cell, diagram, node);
    
    // The link runs on the diagram's model only when the command reports it can move; otherwise the
    // action does nothing.
    if (link != null && link.canMove())
      diagram.getModel().update(link);

  }  

  private final LayeringCell target;
  private final RuntimeLayering diagram;
  final DiagramViewerWindowlet windowlet;

}
