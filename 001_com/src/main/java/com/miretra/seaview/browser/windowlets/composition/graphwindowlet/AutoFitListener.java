/*
 * Toggle handler that turns the matrix pane's fit-to-view mode on or off as its action is checked
 * or cleared.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.widgets.actions.ToggleAction;

import javax.swing.Action;

class AutoFitListener extends ToggleAction {

  final MatrixWindowlet windowlet;

  AutoFitListener(MatrixWindowlet m) {

    this.windowlet = m;
    
  }

  @Override
  public void onToggle(Action a2, boolean _a) {

    windowlet.matrixPane.setFitToView(_a);
   
 }

}
