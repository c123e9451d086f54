package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.actions.ButtonAction;

import javax.swing.Action;

/**
 * Menu action that adds the windowlet's selected tree node as a node of the runtime it was built
 * for. Its label is "Add to " plus that runtime's name, e.g. "Add to Core".
 */
class AddToRuntimeAction extends ButtonAction {

  private final LayeringRuntime2 runtime;
  final NodeMappingsWindowlet windowlet;

  AddToRuntimeAction(NodeMappingsWindowlet windowlet, LayeringRuntime2 runtime) {
    super(windowlet.browser.getApplication().getActionFactory().createAction("Add to " + runtime.getName(), null));
    this.windowlet = windowlet;
    this.runtime = runtime;
  }

  @Override
  public final void performAction(Action action) {
    // The selection context's runtime only gates the action. When it is null, nothing is added and
    // the call is only logged.
    if (windowlet.getSelectionContext().getRuntime() != null) {

      addToRuntime (windowlet.getSelectionContext().getRuntime());
    } else {
      HeadwayLogger.info("CopySelectedCellHandler cannot run because the runtime is null (so button should be disabled)");

    }
  }

  void addToRuntime (LayeringRuntime re) {
    runtime.addNodeFor(windowlet.getSelectedNode(), windowlet.layering, false);
  }
}
