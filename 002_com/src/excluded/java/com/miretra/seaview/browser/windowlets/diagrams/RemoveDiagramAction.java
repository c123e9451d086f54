/*
 * Handles the "Remove diagram" action for the diagram selector. It asks for confirmation, then
 * runs an OpInitModel operation on the selected diagram through the mutable runtime that
 * DiagramSelectorAction passes in.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.actions.OpInitModel;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.dialogs.MessageDialogs;

/**
 * Remove diagram
 *
 */
class RemoveDiagramAction extends DiagramSelectorAction {

  RemoveDiagramAction(DiagramSelectorWindowlet windowlet) {
    super(windowlet, windowlet.browser.getApplication().getActionFactory().createAction("Remove diagram", "diagram-delete.gif"));
  }

  @Override
  void performAction(MutableRuntime runtime) {

    Diagram diagram = windowlet.selection.getSelectedDiagram();
    if (diagram != null) {
      // The dialog is titled "Remove diagram" and parented to the application's main window.
      // Declining it leaves the runtime untouched.
      MessageDialogs dialogs = new MessageDialogs("Remove diagram", windowlet.browser.getApplication().getMainWindow());
      if (dialogs.confirm("Remove diagram '" + diagram.getName() + "'"))
        runtime.execute(new OpInitModel(diagram));
    } else {
      // With nothing selected the action only logs at info level and shows no dialog.
      HeadwayLogger.info("[DiagramSelectorWindowlet] Call to remove diagram but none selected");
    }

  }

}
