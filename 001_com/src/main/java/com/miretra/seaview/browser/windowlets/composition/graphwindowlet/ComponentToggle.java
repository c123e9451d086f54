/*
 * Ties one side component of a graph panel to a checkbox menu item: the constructor builds a
 * titled CommandAction, makes itself its handler and gets the item from the application's menu
 * factory, and onToggle then shows or hides the target.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.actions.ToggleAction;
import com.miretra.widgets.viz.Hideable;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * This class is used for controlling the visibility of a side component
 * with one toggle
 */
class ComponentToggle extends ToggleAction {

  /**
   * Not final, so the panel can swap the target after construction, as installView does for the
   * overview toggle.
   */
  Component target;

  final CommandAction action;
  final JCheckBoxMenuItem menuItem;
  final AbstractGraphPanel panel;

  ComponentToggle(AbstractGraphPanel panel,Component target,String title){

    this.panel = panel;
    this.target = target;
    this.action = new CommandAction(title);
    action.setHandler(this);

    this.menuItem = panel.browser.getApplication().getMenuFactory().addCheckBoxMenuItem(null,action);
  }

  @Override
  public void onToggle(Action action,boolean active){

    // Hideable targets are hidden through setHidden; any other component falls back to setVisible.
    if(target instanceof Hideable){
      ((Hideable)target).setHidden(!active);
    } else {
      target.setVisible(active);
    }
  }

}
