/*
 * Toolbar handler for "Copy to clipboard": runs the export of whichever diagram mode was shown
 * last, through that mode's image actions.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.widgets.action.ActionHandler;

import javax.swing.Action;

class CopyToClipboardAction extends ActionHandler {

  final GraphWindowlet window;
  
  CopyToClipboardAction(GraphWindowlet window) { 
    this.window = window;
  };
  
  
  @Override
  public void execute(Action a) {

    window.lastDiagram.actions.export();

  }
  
}
