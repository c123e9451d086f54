/*
 * Toolbar handler that copies the windowlet's most recently active diagram or matrix pane to the
 * clipboard through that pane's action handler.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.widgets.actions.ActionAdapter;

import javax.swing.Action;

class CopyAction extends ActionAdapter {

  final GraphWindowlet graphWindowlet;

  CopyAction(GraphWindowlet graphWindowlet) {

    this.graphWindowlet = graphWindowlet;

  }

  @Override
  public void performAction(Action a2) {

    graphWindowlet.currentDiagram.paneActions.copyToClipboard();

  }
}
