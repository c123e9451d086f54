/*
 * Adds the cell for the windowlet's selected tree node to one layering, as a popup menu item
 * labelled with that layering's name. When the action runs, it first checks that the controller
 * has a runtime. It then builds a cell from the selected node and applies a link operation to the
 * layering's parent, but only if the operation reports that it can link.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.actions.LinkOp;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.action.BoundActionHandler;

import javax.swing.Action;

class AddMappingAction extends BoundActionHandler {

  private final RuntimeLayering mapping;

  final NodeMappingsWindowlet windowlet;

  AddMappingAction(NodeMappingsWindowlet windowlet, RuntimeLayering mapping) {

    // The item label is "Add to " followed by the layering name, so a layering named Core gives
    // "Add to Core".
    super(windowlet.controller.getApplication().getActionFactory().createAction("Add to " + mapping.getName(), null));

    this.windowlet = windowlet;
    this.mapping = mapping;

  }

  @Override
  public final void actionPerformed(Action action) {

    if (windowlet.controller.getLayeringManager2().getRuntime() != null) {

      addMappingTo(windowlet.controller.getLayeringManager2().getRuntime());

    } else {

      // Without a runtime nothing is linked and only an info line is logged.
      HeadwayLogger.info("CopySelectedCellHandler cannot run because the runtime is null (so button should be disabled)");

    }

  }

  void addMappingTo(MutableRuntime runtime) {

    // Nothing is linked when no tree node is selected or it yields no cell.
    LSRCell layering = windowlet.mappingTree.createCell(windowlet.getSelectedNode());

    if (layering != null) {

      LinkOp op = new LinkOp(layering, mapping, null);

      // A link that canLink rejects is dropped, so the layering is left unchanged.
      if (op != null && op.canLink()) {

        // The operation is applied to the layering's parent, not to the layering itself.
        mapping.getParent().apply(op);

      }

    }

  }

}
