/*
 * Button that submits a ModelRefreshOp for the selected diagram through the runtime. The user must
 * first confirm in a dialog that names the diagram. The selection is read at click time.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.operations.ModelRefreshOp;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.application.MessageDialog;

/**
 *  Removes a diagram
 */
class RemoveDiagramAction extends DiagramAction {

  RemoveDiagramAction(DiagramSelectorWindowlet windowlet) {
    super(windowlet, windowlet.browser.getApplication().getActionFactory().createAction("Remove diagram", "diagram-delete.gif"));
  }

  @Override
  void runOn(LayeringRuntime rtm) {
    Diagram diag = windowlet.selectionModel.getSelectedDiagram();
    if (diag != null) {
      MessageDialog dialog = new MessageDialog("Remove diagram", windowlet.browser.getApplication().getFrame());
      // Declining leaves the runtime untouched. With no diagram selected, the request is only
      // logged.
      if (dialog.confirm("Remove diagram '" + diag.getName() + "'")) {
        rtm.update(new ModelRefreshOp(diag));
      }
    } else {
      HeadwayLogger.info("[DiagramSelectorWindowlet] Call to remove diagram but none selected");
    }
  }
}
