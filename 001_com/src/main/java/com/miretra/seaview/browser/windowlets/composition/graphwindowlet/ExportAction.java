/*
 * Export toolbar handler that forwards the action to the action handler of the pane currently
 * chosen in the windowlet's show-as selection group.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.widgets.actions.ActionAdapter;

import javax.swing.Action;

class ExportAction extends ActionAdapter {

  final GraphWindowlet graphWindowlet;

  ExportAction(GraphWindowlet graphWindowlet) {

    this.graphWindowlet = graphWindowlet;

  }

  @Override
  public void performAction(Action a2) {

    ((AbstractGraphPane) graphWindowlet.actionGroup.getSelectedValue()).paneActions.performAction(a2);

  }

}
