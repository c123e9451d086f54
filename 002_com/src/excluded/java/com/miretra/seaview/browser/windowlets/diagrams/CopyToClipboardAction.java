/*
 * Wires a "Copy to clipboard" action, with the copy icon, to the viewer windowlet. Triggering it
 * hands the work to the windowlet's export action, whose export method produces the copy.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.seaview.browser.common.ExportImageAction;
import com.miretra.widgets.action.BoundActionHandler;

import javax.swing.Action;

/**
 * Copies diagram to clipboard
 *
 */
class CopyToClipboardAction extends BoundActionHandler {
  
  CopyToClipboardAction(DiagramViewerWindowlet windowlet) {
    super(windowlet.browser.getApplication().getActionFactory().createAction("Copy to clipboard", "copy.gif"));
    this.windowlet=windowlet;   
  }
  
  @Override
  public void actionTriggered(Action action) {
    
    ((ExportImageAction) windowlet.exportAction).export();
    
  }
  
  final DiagramViewerWindowlet windowlet;
  

}
