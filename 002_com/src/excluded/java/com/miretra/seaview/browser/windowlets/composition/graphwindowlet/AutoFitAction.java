/*
 * Toggle handler for the matrix mode's auto-fit item: each flip of the toggle passes the new state
 * straight to the matrix canvas's auto-fit setting.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.widgets.action.SelectableHandler;

import javax.swing.Action;

class AutoFitAction extends SelectableHandler {

  
  final MatrixModeWindowlet owner;
  
  AutoFitAction(MatrixModeWindowlet owner) {
    this.owner = owner;
  }
  
  
  @Override
  public void selectionToggled(Action a, boolean val) {

    owner.matrixView.pane.getCanvas().setAutoFit(val);
    
  }

}
