/*
 * Export handler for a graph pane. When the current selection has a label, it becomes the export
 * name before the normal export runs.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.ViewToggleControl;

import javax.swing.Action;

/**
 * <p>Names exports after the current graph view before exporting.</p>
 *
 */
class PaneActionHandler extends ViewToggleControl {

  final AbstractGraphPane pane;

  PaneActionHandler(AbstractGraphPane p, BrowserController _c) {

    super(_c);

    pane = p;

  }

  @Override
  public void performAction(Action a2) {

    String _s = pane.selectionModel.getCurrentSelection().getLabel();

    if (_s != null) {
      
      imageChooser.saveAs(_s);
      
    }
    
    // Runs after the name is set, so the export uses the label.
    super.performAction(a2);
    
  }

}
