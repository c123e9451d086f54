/*
 * A side-bar action labelled "Copy to clipboard" with the copy.gif icon. Performing it casts the
 * windowlet's selectInTreeAction to ViewToggleControl and calls exportImage. Any other type makes
 * the cast throw.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.seaview.browser.common.ViewToggleControl;
import com.miretra.widgets.actions.ButtonAction;

import javax.swing.Action;

class CopyToClipboardAction
  extends ButtonAction
{
  final DiagramViewerWindowlet windowlet;
  
  CopyToClipboardAction(DiagramViewerWindowlet paramDiagramViewerWindowlet) {
    super(paramDiagramViewerWindowlet.browser.getApplication().getActionFactory().createAction("Copy to clipboard", "copy.gif"));
    this.windowlet = paramDiagramViewerWindowlet;
  }
  
  @Override
  public void performAction(Action paramAction)
  {
    ((ViewToggleControl)this.windowlet.selectInTreeAction).exportImage();
  }
}
