/*
 * Toolbar action that builds an architecture diagram through the browser host's editor and adds it
 * to the layering runtime as a CreateModelOp.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.operations.CreateModelOp;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.widgets.actions.ButtonAction;

import javax.swing.Action;

class ShowChildGraphAction extends ButtonAction {

  final CodemapViewerToolbar parent;

  ShowChildGraphAction(CodemapViewerToolbar toolBar) {
    super(
          toolBar.browser.getApplication().getActionFactory().createAction(
              "Create architecture diagram",
              "diagram-new.gif",
              "Create a new architecture diagram based on the displayed LSM"));
    this.parent = toolBar;
  }

  @Override
  public void performAction(Action dActionEvent) {
    final LayeringRuntime runtime = this.parent.browser.getModelNavigator().getRuntime();
    // Does nothing unless both a runtime and an editor exist.
    if (runtime != null && this.parent.windowlet.getBrowserHost().getEditor() != null) {
      try {
        this.parent.windowlet.getBrowserHost().setBuilding(false);
        // The diagram is generated for the current model's location and named after the codemap
        // view's root, using getName(false).
        Diagram diagram =
            this.parent.windowlet.getBrowserHost().getEditor().generateMap(
                this.parent.browser.getCurrentModel().getLocation(),
                this.parent.windowlet.getCodemapModel().getView().getRoot().getName(false), runtime,
                this.parent.windowlet.getCurrentView());
        runtime.update(new CreateModelOp(runtime, diagram));
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

}
