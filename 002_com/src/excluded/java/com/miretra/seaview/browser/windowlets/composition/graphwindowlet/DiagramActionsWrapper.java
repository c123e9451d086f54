/*
 * Image-export actions for one diagram mode that name the saved image after the mode's selected
 * diagram, then delegate to the standard save.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.ExportImageAction;

import javax.swing.Action;

class DiagramActionsWrapper extends ExportImageAction {

  final DiagramModeWindowlet owner;

  DiagramActionsWrapper(DiagramModeWindowlet owner, BrowserController browserController) {
    super(browserController);
    this.owner = owner;
  }

  @Override
  public void save(Action a) {

    // pass the name of the selected diagram to the image saver
    String pn = 
      (owner.selection.getDiagram()).getName();
    // A diagram without a name keeps whatever base name the image saver already has.
    if (pn != null) {
      imageSaver.setBaseName(pn);
    }

    super.save(a);

  }

}
