/*
 * Base for buttons that act on the diagram selector windowlet's runtime. performAction reads the
 * runtime from the selection model and passes it to runOn, which each subclass implements. A null
 * runtime is only logged.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.application.MessageDialog;

import javax.swing.Action;

/**
 * Handles actions with the DiagramSelectorWindowlet
 */
public abstract class DiagramAction extends ButtonAction {

  final DiagramSelectorWindowlet windowlet;

  DiagramAction(DiagramSelectorWindowlet diagramSelectorWindowlet, CommandAction commandAction) {
    super(commandAction);
    windowlet = diagramSelectorWindowlet;
  }

  @Override
  public final void performAction(Action action) {
    LayeringRuntime rtm = windowlet.selectionModel.diagrams;
    if (rtm != null) {
      runOn(rtm);
    } else {
      HeadwayLogger.info("CreateDiagramHandler cannot run because the runtime is null (so button should be disabled)");
    }
  }

  abstract void runOn(LayeringRuntime rtm);

  /**
   * The dialog is titled with the action's name and parented on the application frame.
   */
  MessageDialog createDialog() {
    return new MessageDialog(getAction().getName(), windowlet.browser.getApplication().getFrame());
  }

  /**
   * Does nothing while no action exists yet.
   */
  void disableButton() {
    if (getAction() != null)
      getAction().setEnabled(false);
  }
}
