/*
 * Toolbar handler for "Export...": takes the mode currently chosen in the view button group, casts
 * it to a diagram mode and runs that mode's image save.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.widgets.action.ActionHandler;

import javax.swing.Action;

class ExportAction extends ActionHandler {
  
  final GraphWindowlet window;
  
  ExportAction(GraphWindowlet window) { 
    this.window = window;
  };
  
  
  @Override
  public void execute(Action a) {
  
    DiagramModeWindowlet mode = 
      (DiagramModeWindowlet)window.viewGroup.getSelectedValue();

    mode.actions.save(a);

  }

}
