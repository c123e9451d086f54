package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.action.ToggleHandler;
import com.miretra.widgets.panes.CollapsiblePane;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

class OverviewToggleAction extends ToggleHandler {

  Component component;

  final CommandAction overviewOption;

  final JCheckBoxMenuItem menuItem;
  
  final DiagramViewerWindowlet windowlet;
  
  OverviewToggleAction(DiagramViewerWindowlet windowlet, Component component, String toggleLabel) {
    
    super();

    this.windowlet = windowlet;

    this.component = component;
    overviewOption = new CommandAction(toggleLabel);

    overviewOption.setToggleHandler(this);
    menuItem = windowlet.browser.getApplication().getMenuFactory().addCheckBoxMenuItem(null, overviewOption);
    
  }
  
  /**
   * A collapsible overview is collapsed when deselected; any other component is simply hidden.
   */
  @Override
  public void applyState(Action action, boolean selected) {
    if (component instanceof CollapsiblePane) {
      ((CollapsiblePane)component).setCollapsed(!selected);
    } else {
      component.setVisible(selected);
    }
    
  } 

}
