/*
 * Check-box toggle that shows or hides one component, or hides a BirdsEyeView through setHidden;
 * the windowlet points it at the diagram toolbar and selects it in restore.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.actions.ToggleAction;
import com.miretra.widgets.birdseye.BirdsEyeView;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

class OverviewToggleAction extends ToggleAction {

  /**
   * Not final, because the windowlet swaps the placeholder for its toolbar right after
   * construction.
   */
  Component component;

  final CommandAction overviewOption;

  final JCheckBoxMenuItem menuItem;
  
  final DiagramViewerWindowlet windowlet;
  
  OverviewToggleAction(DiagramViewerWindowlet windowlet, Component component, String toggleLabel) {
    
    super();

    this.windowlet = windowlet;

    this.component = component;
    overviewOption = new CommandAction(toggleLabel);

    overviewOption.setHandler(this);
    // The check-box item routes its action through overviewOption back to onToggle here.
    menuItem = windowlet.browser.getApplication().getMenuFactory().addCheckBoxMenuItem(null, overviewOption);
    
  }
  
  /**
   * A BirdsEyeView is hidden through setHidden rather than setVisible.
   */
  @Override
  public void onToggle(Action action, boolean selected) {
    if (component instanceof BirdsEyeView) {
      ((BirdsEyeView)component).setHidden(!selected);
    } else {
      component.setVisible(selected);
    }
    
  } 

}
