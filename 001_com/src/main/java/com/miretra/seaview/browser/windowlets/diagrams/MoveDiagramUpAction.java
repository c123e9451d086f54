/*
 * Button that moves the selected diagram by submitting a MoveDiagramOp with the direction flag
 * true. With no selection it only logs; when canMoveDiagram refuses, nothing happens.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.operations.MoveDiagramOp;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.logging.HeadwayLogger;

class MoveDiagramUpAction extends DiagramAction {

  MoveDiagramUpAction(DiagramSelectorWindowlet windowlet) {
    super(windowlet, windowlet.browser.getApplication().getActionFactory().createAction("Move diagram up", "up.gif"));
  }

  @Override
  void runOn(LayeringRuntime rtm) {
    LayeringRuntime2 runtime2 = windowlet.selectionModel.getSelectedDiagram();

    if (runtime2 != null) {
      // The same flag goes to both the check and the op, so an op is issued only for a move the
      // runtime allows.
      if (rtm.canMoveDiagram(runtime2, true)) {
        rtm.update(new MoveDiagramOp(rtm, runtime2, true));
      }
    } else {
      HeadwayLogger.info("[DiagramSelectorWindowlet] Call to move diagram but none selected");
    }
  }
}
