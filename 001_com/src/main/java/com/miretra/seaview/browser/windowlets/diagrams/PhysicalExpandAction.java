/*
 * Action for physically expanding a cell, enabled only for a single selected cell that
 * ExpandCollapseOp describes as a physical expand; running it applies the windowlet's
 * ExpandTraversalOp to the diagram model.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.ExpandCollapseOp;
import com.miretra.foundation.layering.operations.ExpandTraversalOp;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.actions.ButtonAction;

import javax.swing.Action;

class PhysicalExpandAction extends ButtonAction {
  
  final DiagramViewerWindowlet windowlet;
  
  PhysicalExpandAction(DiagramViewerWindowlet windowlet) {
    super(windowlet.browser.getApplication().getActionFactory().createAction("Physically expand"));
    this.windowlet = windowlet;
  }

  public void updateEnabled(LayeringItem[] items) {
    boolean b = false;
    // Needs a non-null array of exactly one element that is a LayeringCell; any other selection
    // disables the action.
    if (items != null && items.length == 1 && items[0] instanceof LayeringCell) {
      b = ExpandCollapseOp.describe((LayeringCell)items[0], windowlet.regionalController.getBrowserController().getSettings().getLanguagePack().getModel()).equals(ExpandCollapseOp.PHYSICAL_EXPAND);
    }
    setActionEnabled(
      (windowlet.diagram.getDiagram() != null) &&
      b
    );
  }
  
	@Override
	public void performAction(Action action) {
    ExpandTraversalOp op = null;
    try {
      // Uses the first selected item; an empty selection, a non-cell item or a failure building
      // the operation is logged and leaves the model unchanged.
      op = windowlet.createExpandOperation((LayeringCell)windowlet.diagram.getSelectedItems().get(0));
    } catch (Exception ex) {
      HeadwayLogger.info("Non-critical error around PhysicallyExpandMenuHandler in DiagramViewer. Ignoring");
    }
    if (op != null) {
      windowlet.diagram.getDiagram().getModel().update(op);
    }
	}	
  
}
